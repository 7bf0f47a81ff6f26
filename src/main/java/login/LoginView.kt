package login

/** The login's view; finishing it closes the login. */
class LoginView(@JvmField var binding: ScreenBinding?) {
    @JvmField
    var finished = false

    fun finish() {
        finished = true
    }
}
