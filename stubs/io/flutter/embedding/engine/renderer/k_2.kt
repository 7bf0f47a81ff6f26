// Stands in for Flutter's renderer: the listeners told when it displays.
package io.flutter.embedding.engine.renderer

class k_2 {
    @JvmField
    val listeners = LinkedHashSet<Any>()

    fun a(listener: Any) = listeners.add(listener)

    fun g(listener: Any) = listeners.remove(listener)
}
