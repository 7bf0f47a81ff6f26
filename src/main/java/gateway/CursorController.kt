package gateway

import java.util.concurrent.atomic.AtomicReference
import widgets.IndexedMap

/** Sets the mouse cursor of its host view. */
class CursorController(@JvmField val host: Any) {
    companion object {
        /** The system cursor table, shared; null until its first user builds it (a Java-style nullable field). */
        @JvmField
        var systemCursors = AtomicReference<IndexedMap<String, Int>>().get()
    }
}
