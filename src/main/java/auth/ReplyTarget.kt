package auth

/** Where a channel call's reply goes. */
fun interface ReplyTarget {
    fun send(reply: List<Any?>)
}
