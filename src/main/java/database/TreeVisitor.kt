/*
 * Declares applyDiffResults, which takes an optional Path and two untyped values and returns one.
 */
package database

interface TreeVisitor {
    fun applyDiffResults(h: Path?, o1: Any?, o2: Any?): Any?
}
