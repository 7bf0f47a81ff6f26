package appbar

import android.view.Window

/** The host of an action bar: the window callback that decides on its menu items. */
class ActionBarHost(@JvmField val windowCallback: Window.Callback)
