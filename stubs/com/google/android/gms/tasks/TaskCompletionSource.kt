// Stands in for Google Play services' TaskCompletionSource: the side that completes a Task.
package com.google.android.gms.tasks

class TaskCompletionSource<T> {
    val task = Task<T>()

    fun setResult(result: T) = check(task.finish(result, null)) { "Task is already complete" }

    fun setException(e: Exception) = check(task.finish(null, e)) { "Task is already complete" }

    fun trySetResult(result: T): Boolean = task.finish(result, null)
}
