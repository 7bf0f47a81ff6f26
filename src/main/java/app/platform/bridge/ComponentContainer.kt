package app.platform.bridge

/** Hands out the components it holds, by type or by key. */
interface ComponentContainer {
    fun get(type: Class<*>): Any?

    fun getByKey(key: ComponentKey): Any?
}
