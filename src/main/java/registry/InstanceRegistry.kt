package registry

/** A live instance, kept by name in [instances]; it shuts down once. */
class InstanceRegistry(name: String) {
    private var live = true

    init {
        instances[name] = this
    }

    fun shutdown() {
        check(live) { "Already shut down" }
        live = false
    }

    companion object {
        @JvmField
        val instances = HashMap<String, InstanceRegistry>()
    }
}
