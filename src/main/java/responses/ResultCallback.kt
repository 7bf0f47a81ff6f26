/*
 * Declares two result hooks: one takes any value, one a nullable string.
 */
package responses

interface ResultCallback {
    fun onResult(o1: Any?)

    fun completeWithResult(s: String?)
}
