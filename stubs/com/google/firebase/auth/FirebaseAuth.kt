// Stands in for Firebase Auth, a sign-in service: no server is reached. Each sign-in returns a
// Task completed with an AuthResult built from what was passed in.
package com.google.firebase.auth

import apps.AppHolder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class FirebaseAuth private constructor(@JvmField val a_2: AppHolder) {
    /** The sign-in API. */
    @JvmField val e = Api()

    /** The language code, or null. */
    @JvmField var i: String? = null

    /** The tenant id, or null. */
    @JvmField var k: String? = null

    class Api {
        /** Finishes a multi-factor sign-in with a phone assertion. */
        fun zza(app: AppHolder, info: Any?, assertion: Any?, sessionId: String, callback: Any?): Task<AuthResult> =
            signIn(AuthResult(app, assertion, sessionId))

        /** Finishes a multi-factor sign-in with a TOTP assertion for a tenant. */
        fun zza(app: AppHolder, info: Any?, assertion: Any?, sessionId: String, tenant: String?, callback: Any?): Task<AuthResult> =
            signIn(AuthResult(app, assertion, sessionId))

        /** Signs in with a custom token. */
        fun zza(app: AppHolder, settings: Any?, token: String): Task<AuthResult> = signIn(AuthResult(app, token, settings))

        private fun signIn(result: AuthResult): Task<AuthResult> {
            val source = TaskCompletionSource<AuthResult>()
            source.setResult(result)
            return source.task
        }
    }

    companion object {
        private val instances = HashMap<String, FirebaseAuth>()

        @JvmStatic
        fun getInstance(app: AppHolder): FirebaseAuth = synchronized(instances) {
            instances.getOrPut(app.name) { FirebaseAuth(app) }
        }
    }
}
