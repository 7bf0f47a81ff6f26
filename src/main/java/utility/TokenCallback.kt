package utility

import android.os.Bundle

/** Hears the result of a token fetch: the login's values, or null. */
fun interface TokenCallback {
    fun handleLoginResult(permissions: Bundle?)
}
