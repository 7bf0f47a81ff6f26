package app.callbacks

import android.util.Log
import auth.ReplyTarget
import webview.PigeonException

/** Sends a call's outcome as its reply: [value] on success, the wrapped error on failure. */
class ListResultWrapper(@JvmField val wrapped: ArrayList<Any?>, @JvmField val reply: ReplyTarget, @JvmField val kind: Int) {
    fun success(value: Any?) {
        wrapped.add(0, value)
        reply.send(wrapped)
    }

    fun reject(error: Throwable) {
        reply.send(
            if (error is PigeonException) listOf(error.code, error.errorMessage, error.details)
            else listOf(error.javaClass.simpleName, error.toString(),
                "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error))
        )
    }
}
