package sdk

import android.content.Context

/** The settings the user chose, kept in the app's preferences. */
object UserSettings {
    private var context: Context? = null

    @JvmField
    val setting = Setting("auto_log_app_events_enabled")

    @JvmStatic
    fun ensureInitialized() {
        context = SdkEnvironment.getApplicationContext()
    }

    class Setting(private val key: String) {
        fun isEnabled(): Boolean = context!!.getSharedPreferences("app.UserSettings", 0).getBoolean(key, true)
    }
}
