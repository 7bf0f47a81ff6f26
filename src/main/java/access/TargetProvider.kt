/*
 * Declares one method that gives back a target of any type, possibly null.
 */
package access

interface TargetProvider {
    fun getTarget(): Any?
}
