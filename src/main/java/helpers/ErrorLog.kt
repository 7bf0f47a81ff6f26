package helpers

import android.util.Log
import webview.PigeonException

object ErrorLog {
    /** Logs [error] for the type [typeName] and fails [callback] with it. */
    @JvmStatic
    fun reportError(error: PigeonException, typeName: String?, callback: (Result<Unit>) -> Unit) {
        Log.e("ErrorLog", "$typeName: ${error.errorMessage}")
        callback(Result.failure(error))
    }
}
