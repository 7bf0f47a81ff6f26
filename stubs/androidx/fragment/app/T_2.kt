// Stands in for the FragmentManager: the records of launches for result (E) and its fragment store (c).
package androidx.fragment.app

import java.util.ArrayDeque

class T_2 {
    @JvmField
    val E = ArrayDeque<O_2>()

    @JvmField
    val c = FragmentStore()
}
