// Stands in for Firebase Auth's AuthResult: the app signed in to, the credential used and the
// request it came with.
package com.google.firebase.auth

import apps.AppHolder

class AuthResult(@JvmField val app: AppHolder, @JvmField val credential: Any?, @JvmField val request: Any?)
