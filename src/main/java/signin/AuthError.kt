/*
 * An exception carrying an auth error code and optional extra details.
 */
package signin

class AuthError(@JvmField val code: AuthErrorCode, message: String?, @JvmField val details: Any?) : Exception(message)
