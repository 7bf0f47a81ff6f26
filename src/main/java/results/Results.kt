/*
 * Puts errors into the forms callbacks take: reportFailure hands a channel callback a failed
 * Result, and failure keeps a PigeonException as is or wraps any other throwable under code
 * unknown.
 */
package results

import database.ChannelCallback
import webview.PigeonException

object Results {
    @JvmStatic
    fun reportFailure(callback: ChannelCallback, error: Throwable) = callback.invoke(Result.failure(error))

    /** [throwable] in the error form the callbacks take. */
    @JvmStatic
    fun failure(throwable: Throwable?): PigeonException = throwable as? PigeonException
        ?: PigeonException("unknown", throwable?.message ?: "An unknown error occurred", null)
}
