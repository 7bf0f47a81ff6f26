package suggest

/** Events waiting for a prediction, and which event ids are tracked, ignored, and how often retried. */
object PredictionHistory {
    @JvmField
    val ignoredIds = HashSet<Int>()

    @JvmField
    val trackedIds = HashSet<Int>()

    @JvmField
    var retryCount = 0

    private val pending = ArrayList<String>()

    fun pendingEvents() = pending
}
