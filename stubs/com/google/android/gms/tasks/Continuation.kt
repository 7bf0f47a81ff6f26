// Stands in for Google Play services' Continuation: what runs after a Task completes.
package com.google.android.gms.tasks

fun interface Continuation<T, R> {
    fun then(task: Task<T>): R
}
