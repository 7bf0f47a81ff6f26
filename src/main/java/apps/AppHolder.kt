package apps

import android.util.Base64

/** An app initialized under a name; [byName] finds it again. */
class AppHolder private constructor(@JvmField val name: String, @JvmField val applicationId: String) {

    /** The key that tells this app's persisted data apart from other apps'. */
    fun getKey(): String = encode(name) + "+" + encode(applicationId)

    private fun encode(s: String) = Base64.encodeToString(s.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)

    companion object {
        private val apps = HashMap<String, AppHolder>()

        @JvmStatic
        fun initialize(name: String, applicationId: String): AppHolder = synchronized(apps) {
            check(name !in apps) { "App $name already exists" }
            AppHolder(name, applicationId).also { apps[name] = it }
        }

        @JvmStatic
        fun byName(name: String): AppHolder =
            synchronized(apps) { apps[name] } ?: throw IllegalStateException("App $name does not exist")
    }
}
