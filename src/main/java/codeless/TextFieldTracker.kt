package codeless

import android.widget.EditText

/** Keeps the text fields being tracked. */
class TextFieldTracker {
    @JvmField
    val tracked = LinkedHashSet<EditText>()

    fun track(view: EditText) {
        tracked.add(view)
    }
}
