/*
 * An Exception type that carries nothing beyond an optional message.
 */
package errors

class CallbackError(message: String?) : Exception(message)
