/*
 * Records only whether the session is enabled, as a field.
 */
package utility

class Session(@JvmField val enabled: Boolean)
