/*
 * A callback that is handed a Kotlin Result holding either a value or a failure.
 */
package database

fun interface ChannelCallback {
    fun invoke(result: Result<Any?>)
}
