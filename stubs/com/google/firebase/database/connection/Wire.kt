// Stands in for the realtime database's socket to its server: no server is reached; while open it
// keeps each message sent, in order.
package com.google.firebase.database.connection

class Wire {
    @JvmField
    var open = false

    @JvmField
    val sent = ArrayList<Map<String, Any?>>()

    fun send(message: Map<String, Any?>) {
        check(open) { "Not connected" }
        sent.add(message)
    }
}
