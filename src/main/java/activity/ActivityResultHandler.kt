/*
 * Declares one callback, onActivityResult, which takes a single nullable value of any type.
 */
package activity

interface ActivityResultHandler {
    fun onActivityResult(o1: Any?)
}
