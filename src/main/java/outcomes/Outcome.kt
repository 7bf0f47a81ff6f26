/*
 * Wraps one result value of any type, possibly null.
 */
package outcomes

class Outcome(@JvmField val value: Any?)
