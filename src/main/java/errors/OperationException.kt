/*
 * An Exception subtype with no fields, holding just its optional message.
 */
package errors

class OperationException(message: String?) : Exception(message)
