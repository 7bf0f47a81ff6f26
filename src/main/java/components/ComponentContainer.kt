package components

/** Hands out the components a new component depends on. */
interface ComponentContainer {
    fun get(type: Class<*>): Any?

    fun setOf(registration: ComponentRegistration): Set<Any?>

    fun getProvider(type: Class<*>): () -> Any?

    fun getQualified(registration: ComponentRegistration): Any?
}
