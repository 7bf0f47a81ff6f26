package caching

object Cache {
    @JvmField val entries = HashMap<String, Any?>()
}
