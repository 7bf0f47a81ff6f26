package background

import sdk.SdkEnvironment

/** Starts the session of an application: records when it started. */
class BackgroundTask(private val applicationId: String?, private val kind: Int) : Runnable {
    override fun run() {
        SdkEnvironment.getApplicationContext().getSharedPreferences("app.sessions", 0)
            .edit().putLong(applicationId, System.currentTimeMillis()).apply()
    }
}
