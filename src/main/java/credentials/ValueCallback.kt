/*
 * A single-method callback that takes one result of any type, possibly null.
 */
package credentials

fun interface ValueCallback {
    fun invoke(result: Any?)
}
