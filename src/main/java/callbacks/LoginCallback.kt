package callbacks

import android.os.Bundle
import login.LoginHandler
import login.LoginRequest

/** Finishes a login once the user it belongs to is known. */
class LoginCallback(
    private val bundle: Bundle,
    private val handler: LoginHandler,
    private val request: LoginRequest,
    private val kind: Int
) {
    fun onUserFound(userId: String) {
        bundle.putString("com.facebook.platform.extra.USER_ID", userId)
        handler.finishLogin(request, bundle)
    }

    fun onFailure() = handler.view().finish()
}
