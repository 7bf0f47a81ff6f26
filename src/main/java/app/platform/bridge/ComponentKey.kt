package app.platform.bridge

/** Names one of several components of the same type, such as one executor among others. */
data class ComponentKey(val name: String, val type: Class<*>)
