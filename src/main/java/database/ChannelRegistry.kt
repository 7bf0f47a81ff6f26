package database

/** The database instances the channel has opened, by name. */
object ChannelRegistry {
    @JvmField val instances = HashMap<String, Any?>()
}
