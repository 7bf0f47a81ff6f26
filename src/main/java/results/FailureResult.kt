/*
 * Carries a failure's code and its optional message as plain fields.
 */
package results

class FailureResult(@JvmField val code: String, @JvmField val message: String?)
