/*
 * Declares a log method that takes one boolean flag.
 */
package links

interface LoggingListener {
    fun log(io: Boolean)
}
