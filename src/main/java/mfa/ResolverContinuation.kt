package mfa

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult

/** Carries the outcome of [resolver]'s sign-in task on. */
class ResolverContinuation(@JvmField val resolver: ResolverEntry, @JvmField val kind: Int) : Continuation<AuthResult, Task<AuthResult>> {
    override fun then(task: Task<AuthResult>): Task<AuthResult> = task
}
