/*
 * A single-method callback that is asked to close a MenuModel, which may be null.
 */
package menu

fun interface PresenterCallback {
    fun closeMenu(menu: MenuModel?)
}
