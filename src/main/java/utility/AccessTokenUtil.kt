package utility

import callbacks.LoginCallback
import graph.UserLookup

object AccessTokenUtil {
    /** Asks who the access token belongs to and hands the user's id to the callback. */
    @JvmStatic
    fun queryWithToken(accessToken: String, callback: LoginCallback) {
        val response = UserLookup.get("me", mapOf("fields" to "id", "access_token" to accessToken))
        val id = response["id"]
        if (id != null) callback.onUserFound(id) else callback.onFailure()
    }
}
