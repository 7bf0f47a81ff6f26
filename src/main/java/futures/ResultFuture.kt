package futures

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import promise.Failure

/** A future whose value is set once, through BaseFuture: a result, BaseFuture.NULL_VALUE or a Failure. */
class ResultFuture {
    @Volatile
    @JvmField
    var value: Any? = null

    internal val done = CountDownLatch(1)

    /** Waits until the future is complete; returns its result, or throws its failure. */
    fun get(): Any? {
        done.await()
        val v = value
        if (v is Failure) throw ExecutionException(v.exception)
        return if (v === BaseFuture.NULL_VALUE) null else v
    }
}
