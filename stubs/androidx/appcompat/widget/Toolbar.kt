// Stands in for AppCompat's Toolbar: its menu host (P) and its item-click listener (R).
package androidx.appcompat.widget

class Toolbar(@JvmField val P: MenuHost) {
    @JvmField
    var R: Any? = null

    /** a(): whether the host's menu providers consumed the selected item. */
    fun interface MenuHost {
        fun a(): Boolean
    }
}
