package errors

/** Turns an exception into the map an error reply carries. */
object ErrorConverter {
    @JvmStatic
    fun fromException(e: Exception?): Map<String, Any?> =
        mapOf("code" to (e?.javaClass?.simpleName ?: "unknown"), "message" to (e?.message ?: "An unknown error occurred"))
}
