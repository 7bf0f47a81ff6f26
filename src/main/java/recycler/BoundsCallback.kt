package recycler

import android.view.View

/** Gives the child bounds a recycler's bounds check needs. */
interface BoundsCallback {
    fun getChildViewAt(i1: Int): View?

    fun getChildCount(): Int

    fun getViewLeft(view: View): Int

    fun getViewRight(view: View): Int

    fun getScrollRange(): Int
}
