package util

import android.util.Log

object ResultUtils {
    /** Logs [text] under the tag [source]. */
    @JvmStatic
    fun report(source: String, text: String) {
        Log.i(source, text)
    }
}
