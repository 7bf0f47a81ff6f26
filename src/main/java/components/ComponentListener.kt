/*
 * Builds a non-null component from the dependencies a ComponentContainer hands out.
 */
package components

interface ComponentListener {
    fun createComponent(container: ComponentContainer): Any
}
