package sdk

/** The settings the user chose, kept in the app's preferences. */
object UserSettings {
    @JvmField
    val setting = Setting("auto_log_app_events_enabled")

    /** Throws unless the SDK's context, where the settings are kept, is there. */
    @JvmStatic
    fun ensureInitialized() {
        SdkEnvironment.getApplicationContext()
    }

    class Setting(private val key: String) {
        fun isEnabled(): Boolean =
            SdkEnvironment.getApplicationContext().getSharedPreferences("app.UserSettings", 0).getBoolean(key, true)
    }
}
