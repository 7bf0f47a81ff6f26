/*
 * Pairs a component's name with a string value.
 */
package info

class ComponentInfo(@JvmField val name: String, @JvmField val value: String)
