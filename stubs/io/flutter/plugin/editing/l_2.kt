// Stands in for Flutter's text input plugin: the view it serves and the state of its input client.
package io.flutter.plugin.editing

import android.graphics.Rect
import android.view.View
import android.view.autofill.AutofillManager
import android.view.inputmethod.InputMethodManager
import editing.EditingState
import editing.InputConfiguration

class l_2(@JvmField val a: View) {
    @JvmField val b: InputMethodManager = a.context.getSystemService(InputMethodManager::class.java)!!
    @JvmField var e: k_2? = null
    @JvmField var f: InputConfiguration? = null
    @JvmField var h = g_2(null, a)
    @JvmField var i = false
    @JvmField var m: Rect? = null
    @JvmField var o: EditingState? = null
    @JvmField var p = false

    /** Tells autofill the view's current fields were left. */
    fun d() {
        if (f?.autofill != null) a.context.getSystemService(AutofillManager::class.java)?.notifyViewExited(a)
    }

    /** Makes the view autofillable only when the configuration asks for autofill. */
    fun e(configuration: InputConfiguration?) {
        a.importantForAutofill = if (configuration?.autofill != null) View.IMPORTANT_FOR_AUTOFILL_YES else View.IMPORTANT_FOR_AUTOFILL_NO
    }
}
