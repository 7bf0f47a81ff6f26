package editing

/** A text being edited and its composing region (-1 when none). */
class EditingState(@JvmField val text: String?, @JvmField val composingStart: Int, @JvmField val composingEnd: Int)
