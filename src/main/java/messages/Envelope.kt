/*
 * Wraps one payload of any type, possibly null.
 */
package messages

class Envelope(@JvmField val payload: Any?)
