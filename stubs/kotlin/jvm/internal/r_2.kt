// Stands in for the Kotlin compiler's shrunk object reference cell: one value kept in field a.
package kotlin.jvm.internal

class r_2 {
    @JvmField
    var a: Any? = null
}
