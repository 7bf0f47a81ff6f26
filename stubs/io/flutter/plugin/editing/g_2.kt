// Stands in for Flutter's listenable editing state: the state of the text, and the listeners of its changes.
package io.flutter.plugin.editing

import android.view.View
import editing.EditingState

class g_2(@JvmField var state: EditingState?, view: View) {
    @JvmField
    val listeners = ArrayList<Any>()

    fun a(listener: Any) = listeners.add(listener)

    fun e(listener: Any) = listeners.remove(listener)

    fun f(state: EditingState?) {
        this.state = state
    }
}
