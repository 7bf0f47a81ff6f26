package database

import com.google.firebase.database.connection.Wire

/** The connection to the database server: keeps the app check token and puts requests on the wire. */
class Connection(@JvmField val logger: Logger, private val wire: Wire) {
    @JvmField
    var appCheckToken: String? = null
    private var requests = 0L

    fun isConnected() = wire.open

    fun sendAppCheckToken(restoreState: Boolean) = sendRequest("appcheck", true, mapOf("token" to appCheckToken), null)

    /** Sends the action with its body; a sensitive body is kept out of the log. */
    fun sendRequest(action: String, sensitive: Boolean, body: Map<*, *>, onSent: Runnable?) {
        logger.debug(if (sensitive) "Sending $action" else "Sending $action $body", null)
        wire.send(mapOf("r" to ++requests, "a" to action, "b" to body))
        onSent?.run()
    }
}
