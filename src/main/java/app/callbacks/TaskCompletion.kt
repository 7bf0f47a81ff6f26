package app.callbacks

/** Receives the reply to a task: a result, or an error. */
interface TaskCompletion {
    fun success(result: Any?)

    fun error(error: Any?)
}
