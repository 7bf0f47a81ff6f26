/*
 * Accepts a pointer icon to show; null is allowed too.
 */
package surface

import android.view.PointerIcon

interface PointerIconHost {
    fun setPointerIcon(pointerIcon: PointerIcon?)
}
