/*
 * Is told the new App Check token, which may be null.
 */
package support

interface TokenChangeListener {
    fun onAppCheckTokenChanged(s: String?)
}
