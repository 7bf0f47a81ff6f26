package lookup

import deps.Dependency

/** The live dependencies by id. */
object NamedInstances {
    @JvmField
    val cache = HashMap<String, Dependency>()
}
