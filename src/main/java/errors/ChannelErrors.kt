package errors

import helpers.ErrorLog
import webview.PigeonException

object ChannelErrors {
    /** Fails [callback] with the error of a channel that could not be reached. */
    @JvmStatic
    fun reportConnectionError(code: String, message: String, details: String, typeName: String?, callback: (Result<Unit>) -> Unit) =
        ErrorLog.reportError(PigeonException(code, message, details), typeName, callback)
}
