package deps

import lookup.NamedInstances

/** A dependency kept by id in NamedInstances.cache until it is deleted. */
class Dependency(private val id: String) {
    init {
        NamedInstances.cache[id] = this
    }

    fun delete() = check(NamedInstances.cache.remove(id, this)) { "$id is already deleted" }

    companion object {
        @JvmStatic
        fun getInstance(id: String): Dependency = NamedInstances.cache[id] ?: throw IllegalArgumentException("No dependency $id")
    }
}
