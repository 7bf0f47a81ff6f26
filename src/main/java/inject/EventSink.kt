package inject

/** Waits for a deferred value and is handed its provider once it is there. */
fun interface EventSink {
    fun deliver(provider: ValueProvider)
}
