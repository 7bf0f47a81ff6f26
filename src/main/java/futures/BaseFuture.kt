/*
 * Completes ResultFuture objects: AtomicHelper compare-and-sets their volatile value field, and
 * complete releases the latch that get waits on, so the value must be set first.
 */
package futures

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** Sets a ResultFuture's value atomically and completes it. */
object BaseFuture {
    /**
     * Stored in place of null; ResultFuture.get turns it back into null.
     */
    @JvmField
    val NULL_VALUE = Any()

    @JvmField
    val ATOMIC_HELPER = AtomicHelper

    val atomicHelper get() = ATOMIC_HELPER

    @JvmStatic
    fun complete(future: ResultFuture) = future.done.countDown()

    object AtomicHelper {
        private val updater =
            AtomicReferenceFieldUpdater.newUpdater(ResultFuture::class.java, Any::class.java, "value")

        fun casValue(future: ResultFuture, expect: Any?, update: Any?): Boolean = updater.compareAndSet(future, expect, update)
    }
}
