package mfa

/** A pending multi-factor sign-in: the app, its session and the factor info. */
class ResolverEntry(@JvmField val appName: String, @JvmField val session: Session, @JvmField val info: Any?) {
    class Session(@JvmField val sessionId: String)
}
