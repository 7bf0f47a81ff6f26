package webview

/** An error to send over a Pigeon channel. */
class PigeonException(@JvmField val code: String, @JvmField val errorMessage: String?, @JvmField val details: Any?) : Exception(errorMessage)
