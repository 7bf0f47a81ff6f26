/*
 * A plain Exception subtype whose only content is an optional message.
 */
package errors

class CredentialError(message: String?) : Exception(message)
