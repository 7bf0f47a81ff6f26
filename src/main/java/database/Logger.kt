package database

import android.util.Log

/** Writes the debug log of a database part under its tag. */
class Logger(private val tag: String) {
    fun debug(message: String, e: Throwable?) {
        Log.d(tag, message, e)
    }
}
