// Stands in for the sign-in service's user lookup, a server that is not here: it answers a "me"
// query with the id of the user a registered access token belongs to.
package graph

object UserLookup {
    private val users = HashMap<String, String>()

    fun register(accessToken: String, userId: String) = synchronized(users) { users[accessToken] = userId }

    fun get(path: String, params: Map<String, String>): Map<String, String?> {
        val id = if (path == "me") synchronized(users) { users[params["access_token"]] } else null
        return mapOf("id" to id)
    }
}
