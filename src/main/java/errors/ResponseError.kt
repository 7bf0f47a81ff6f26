/*
 * An Exception subtype that adds nothing to the message it is given.
 */
package errors

class ResponseError(message: String?) : Exception(message)
