/*
 * Relays a finished Play services task to a ListResultWrapper. On success it passes on the task's
 * result; otherwise it passes the task's exception through Results.failure and rejects with that.
 */
package adapters

import app.callbacks.ListResultWrapper
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import results.Results

/** Hands a task's result, or its failure, to [result]. */
class TaskRelay<T>(@JvmField val result: ListResultWrapper, @JvmField val kind: Int) : OnCompleteListener<T> {
    override fun onComplete(task: Task<T>) {
        if (task.isSuccessful) result.success(task.result) else result.reject(Results.failure(task.exception))
    }
}
