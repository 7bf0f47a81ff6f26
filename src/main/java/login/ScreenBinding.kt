package login

/** Binds a login view to the screen that hosts it. */
class ScreenBinding(@JvmField val host: Any)
