/*
 * Declares two failure callbacks: one takes an untyped value, the other a message.
 */
package listeners

interface FailureListener {
    fun onClearFailed(o1: Any?)

    fun failWithMessage(s: String?)
}
