package indexing

import android.view.View
import android.view.ViewGroup
import java.util.TimerTask

/** Takes the indexer's snapshot: each view's class, children in brackets. */
class IndexingTask(private val indexer: ViewIndexer) : TimerTask() {
    override fun run() {
        indexer.lastSnapshot = describe(indexer.root)
    }

    private fun describe(v: View): String = v.javaClass.simpleName +
        if (v is ViewGroup) (0 until v.childCount).joinToString(",", "[", "]") { describe(v.getChildAt(it)) } else ""
}
