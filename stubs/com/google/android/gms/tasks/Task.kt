// Stands in for Google Play services' Task: a result that completes once, with a value or an
// exception, and tells its listeners, whether they were added before or after.
package com.google.android.gms.tasks

class Task<T> internal constructor() {
    private var complete = false
    private var value: T? = null
    private var failure: Exception? = null
    private val listeners = ArrayList<OnCompleteListener<T>>()

    val isSuccessful: Boolean
        get() = synchronized(this) { complete && failure == null }

    @Suppress("UNCHECKED_CAST")
    val result: T
        get() = synchronized(this) {
            check(complete) { "Task is not yet complete" }
            // A failure surfaces here as a plain RuntimeException, while Play services throws
            // RuntimeExecutionException.
            failure?.let { throw RuntimeException(it) }
            value as T
        }

    val exception: Exception?
        get() = synchronized(this) { failure }

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        val done = synchronized(this) {
            if (!complete) listeners.add(listener)
            complete
        }
        // The listener runs on the thread that adds or completes the task, unlike Play services,
        // which uses the main thread.
        if (done) listener.onComplete(this)
        return this
    }

    fun <R> continueWithTask(continuation: Continuation<T, Task<R>>): Task<R> {
        val next = TaskCompletionSource<R>()
        addOnCompleteListener { task ->
            try {
                continuation.then(task).addOnCompleteListener {
                    val error = it.exception
                    if (error == null) next.setResult(it.result) else next.setException(error)
                }
            } catch (e: Exception) {
                next.setException(e)
            }
        }
        return next.task
    }

    internal fun finish(result: T?, error: Exception?): Boolean {
        val waiting = synchronized(this) {
            if (complete) return false
            complete = true
            value = result
            failure = error
            ArrayList(listeners).also { listeners.clear() }
        }
        waiting.forEach { it.onComplete(this) }
        return true
    }
}
