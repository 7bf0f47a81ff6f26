/*
 * Holds one non-null token string.
 */
package gateway

class TokenResult(@JvmField val token: String)
