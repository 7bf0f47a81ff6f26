package app.platform.bridge

import inject.ValueProvider
import java.util.concurrent.atomic.AtomicReference

/** A set of provided values, made on the first [get]; providers added before that wait in [pendingProviders]. */
class ProviderSet {
    private val made = AtomicReference<MutableSet<Any?>>()

    @JvmField
    val pendingProviders = LinkedHashSet<ValueProvider>()

    /** The values, or null while they are not made yet. */
    val values get() = made.get()

    /** Makes the values from the pending providers, once, and returns them. */
    @Synchronized
    fun get(): Set<Any?> = made.get() ?: HashSet<Any?>().also { set ->
        pendingProviders.mapTo(set) { it.get() }
        pendingProviders.clear()
        made.set(set)
    }
}
