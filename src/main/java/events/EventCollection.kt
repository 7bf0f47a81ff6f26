package events

/** The events waiting to be flushed, by AccessTokenAppId. */
class EventCollection {
    private val byId = HashMap<AccessTokenAppId, SessionEvents>()

    @Synchronized
    fun getSessionEvents(id: AccessTokenAppId): SessionEvents? = byId.getOrPut(id) { SessionEvents() }

    @Synchronized
    fun eventCount() = byId.values.sumOf { it.size }

    /** Takes out all the events stored. */
    @Synchronized
    fun drain(): Map<AccessTokenAppId, SessionEvents> = HashMap(byId).also { byId.clear() }
}
