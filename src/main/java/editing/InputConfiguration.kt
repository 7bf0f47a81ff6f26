package editing

/** How a text input client is set up: its autofill, if any. */
class InputConfiguration(@JvmField val autofill: Autofill?) {
    class Autofill(@JvmField val editState: EditingState?)
}
