/*
 * A single-method sink that accepts one nullable result of any type.
 */
package functions

fun interface ResultSink {
    fun invoke(result: Any?)
}
