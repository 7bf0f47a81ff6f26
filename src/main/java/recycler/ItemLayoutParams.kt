package recycler

import android.graphics.Rect
import android.view.ViewGroup

/** The layout params of a recycler item: margins and the insets of its decorations. */
class ItemLayoutParams(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
    @JvmField
    val decorInsets = Rect()
}
