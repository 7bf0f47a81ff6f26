package components

/** A component type, with the qualifier annotation that tells same-typed components apart. */
data class ComponentRegistration(val qualifier: Class<out Annotation>?, val type: Class<*>) {
    companion object {
        @JvmStatic
        fun unqualified(type: Class<*>) = ComponentRegistration(null, type)
    }
}
