package app.callbacks

/** Hears how a task ended: plain success, success with a value, or an error. */
interface TaskCallback {
    fun succeed()

    fun succeedWith(result: Any?)

    fun fail(error: Throwable?)
}
