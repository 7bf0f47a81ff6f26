package events

import android.content.Context
import android.os.Bundle
import app.tasks.TaskRunnable
import sdk.AccessTokenStore

/** Logs app events for an application (the app's package when null): each is queued on the EventQueue. */
class EventLogger(context: Context, applicationId: String?) {
    private val id = AccessTokenAppId(
        AccessTokenStore.shared.tokenManager().currentAccessToken?.token, applicationId ?: context.packageName)

    fun logEvent(name: String, params: Bundle) = log(name, params, false)

    /** Logs an event the SDK raises itself. */
    fun logSdkEvent(name: String, params: Bundle) = log(name, params, true)

    @Suppress("DEPRECATION")
    private fun log(name: String, params: Bundle, implicit: Boolean) {
        val event = AppEvent(name, params.keySet().associateWith { params.get(it)?.toString() }, implicit)
        EventQueue.scheduler.execute(TaskRunnable(23, id, event))
    }
}
