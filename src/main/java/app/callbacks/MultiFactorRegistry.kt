package app.callbacks

import auth.Assertion
import mfa.ResolverEntry

/** Multi-factor resolvers and assertions, by the ids handed to the caller. */
object MultiFactorRegistry {
    @JvmField val resolvers = HashMap<String, ResolverEntry>()
    @JvmField val assertions = HashMap<String?, Assertion>()
}
