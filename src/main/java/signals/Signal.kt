/*
 * Wraps one value of any type, null included, as a field.
 */
package signals

class Signal(@JvmField val value: Any?)
