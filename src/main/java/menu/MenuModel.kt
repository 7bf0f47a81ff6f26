package menu

import android.view.Menu

/** A menu the app builds. */
interface MenuModel : Menu
