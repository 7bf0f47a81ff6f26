/*
 * Refers to an app by its name alone and holds nothing else.
 */
package bridge

class AppReference(@JvmField val appName: String)
