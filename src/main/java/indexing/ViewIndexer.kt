package indexing

import android.view.View
import java.util.Timer

/** Indexes the view tree under [root] on a timer. */
class ViewIndexer(@JvmField val root: View) {
    @JvmField
    var indexingTimer: Timer? = null

    @Volatile
    @JvmField
    var lastSnapshot: String? = null

    companion object {
        const val TAG = "ViewIndexer"
    }
}
