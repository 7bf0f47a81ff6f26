package deferred

/** An event published to its sinks. */
class Event(@JvmField val payload: Any?)
