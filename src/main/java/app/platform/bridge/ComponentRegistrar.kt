package app.platform.bridge

/** Creates a component from what the container holds. */
fun interface ComponentRegistrar {
    fun createComponent(container: ComponentContainer): Any?
}
