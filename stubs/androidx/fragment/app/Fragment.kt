// Stands in for Fragment: s(requestCode, resultCode, data) receives an activity result; apps override it.
package androidx.fragment.app

import android.content.Intent

open class Fragment {
    open fun s(requestCode: Int, resultCode: Int, data: Intent?) {}
}
