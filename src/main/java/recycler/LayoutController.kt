package recycler

import android.content.Context
import android.view.ViewGroup

/** The view group of a recycler's items; its layout manager places them, not the group. */
class LayoutController(context: Context) : ViewGroup(context) {
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}
}
