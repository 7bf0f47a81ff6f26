package crash

import android.util.Log
import java.util.Collections

/** Flags a class whose work has thrown, so that its callers skip it from then on. An object counts as its class. */
object CrashShield {
    private val crashing = Collections.synchronizedSet(HashSet<Class<*>>())

    private fun key(o: Any): Class<*> = o as? Class<*> ?: o.javaClass

    @JvmStatic
    fun isCrashing(o: Any): Boolean = key(o) in crashing

    @JvmStatic
    fun handleThrowable(th: Throwable, o: Any) {
        crashing.add(key(o))
        Log.e("CrashShield", "Disabled ${key(o).name}", th)
    }

    @JvmStatic
    fun handle(th: Throwable, o: Any) = handleThrowable(th, o)
}
