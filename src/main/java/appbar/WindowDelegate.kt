package appbar

import android.view.Menu
import android.view.Window

/** Runs the menus of a window. */
class WindowDelegate(@JvmField val window: Window) {
    fun dismissMenu(menu: Menu?) {
        menu?.close()
    }
}
