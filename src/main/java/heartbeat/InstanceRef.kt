package heartbeat

/** An instance known to the Dart side by [identifier]. */
class InstanceRef(@JvmField val identifier: Long)
