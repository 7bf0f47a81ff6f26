package app.platform.bridge

/** A component whose creation is traced. */
class ComponentTask(@JvmField val factory: ComponentRegistrar)
