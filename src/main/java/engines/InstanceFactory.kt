/*
 * Declares one method that maps a nullable string to an untyped, possibly null value.
 */
package engines

interface InstanceFactory {
    fun createCipherFromProviders(s: String?): Any?
}
