package login

import android.os.Bundle

/** Runs a login on its view: collects the extras and the values it finishes with. */
class LoginHandler(private val view: LoginView) {
    @JvmField
    var tokenHolder: TokenHolder? = null

    @JvmField
    val extras = HashMap<String, String>()

    /** The values the login finished with, or null while it has not. */
    @JvmField
    var result: Bundle? = null

    fun view(): LoginView = view

    fun addExtra(key: String, value: String) {
        extras[key] = value
    }

    fun finishLogin(request: LoginRequest, values: Bundle) {
        result = values
        view.finish()
    }
}
