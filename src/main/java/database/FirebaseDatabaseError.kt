/*
 * An exception that carries an error code and optional details beside its message.
 */
package database

class FirebaseDatabaseError(@JvmField val code: String, message: String?, @JvmField val details: Any?) : Exception(message)
