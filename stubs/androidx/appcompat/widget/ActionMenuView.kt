// Stands in for AppCompat's ActionMenuView: its item-click listener (J) and presenter callback (E).
package androidx.appcompat.widget

import menu.PresenterCallback

class ActionMenuView {
    @JvmField
    var J: Any? = null

    @JvmField
    var E: PresenterCallback? = null
}
