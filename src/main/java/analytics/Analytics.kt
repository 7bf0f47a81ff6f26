package analytics

object Analytics {
    /** Set once the session's background task is queued. */
    @Volatile
    @JvmField
    var started = false
}
