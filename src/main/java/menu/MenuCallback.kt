package menu

import android.view.MenuItem

/** Hears what happens to a menu. */
interface MenuCallback {
    fun onMenuItemSelected(menu: MenuModel?, menuItem: MenuItem?): Boolean

    fun onMenuModeChanged(menu: MenuModel?, z: Boolean)

    fun onMenuOpened(menu: MenuModel?): Boolean
}
