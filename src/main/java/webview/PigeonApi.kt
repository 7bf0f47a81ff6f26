package webview

/** Creates the instance [instanceId] asked for by the Dart side. */
fun interface PigeonApi {
    fun handle(callback: PigeonApiCallback, instanceId: Long)
}
