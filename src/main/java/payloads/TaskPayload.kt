package payloads

/** What a finished task replies with: its name and data. */
class TaskPayload(@JvmField val name: String, @JvmField val data: Map<String, Any?>)
