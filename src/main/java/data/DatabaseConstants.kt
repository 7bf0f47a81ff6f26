package data

/** A database's instance, kept by name in [instances] until it is released. */
class DatabaseConstants(private val name: String) {
    init {
        instances[name] = this
    }

    fun release() = check(instances.remove(name, this)) { "$name is already released" }

    companion object {
        @JvmField
        val instances = HashMap<String, DatabaseConstants>()
    }
}
