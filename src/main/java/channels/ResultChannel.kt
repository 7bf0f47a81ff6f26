package channels

/** Where a result is sent. */
fun interface ResultChannel {
    fun send(value: Any?)
}
