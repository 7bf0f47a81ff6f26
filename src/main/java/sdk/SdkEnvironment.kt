/*
 * Holds the application context and executor the SDK reads; getApplicationContext throws until
 * initialize has run.
 */
package sdk

import android.content.Context
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The SDK's application context and the executor its background work runs on. */
object SdkEnvironment {
    @Volatile
    private var context: Context? = null

    @Volatile
    private var executor: Executor = Executors.newCachedThreadPool()

    /**
     * Leaving out executor keeps the current one, at first a cached thread pool.
     */
    @JvmStatic
    fun initialize(context: Context, executor: Executor = this.executor) {
        // Keeps the application context rather than the one passed, so a shorter-lived context is
        // not retained.
        this.context = context.applicationContext
        this.executor = executor
    }

    @JvmStatic
    fun getApplicationContext(): Context = checkNotNull(context) { "The SDK has not been initialized" }

    @JvmStatic
    fun getExecutor(): Executor = executor
}
