/*
 * Keeps the current AccessToken in memory and, when asked, as JSON in private shared preferences
 * under one key. The lazy companion store parses that JSON when it is first built. A token set
 * with cache therefore comes back after a restart, while one set without cache lives only in
 * memory. write and read must agree on key names.
 */
package sdk

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

/** Holds the current access token; one set with cache is kept in preferences and read back after a restart. */
class AccessTokenStore private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("sdk.AccessTokenStore", Context.MODE_PRIVATE)

    @JvmField
    val refreshInProgress = AtomicBoolean()

    /**
     * Volatile so that a token set on one thread is seen by readers on others. Malformed stored
     * JSON makes JSONObject throw here, from the constructor.
     */
    @Volatile
    var currentAccessToken: AccessToken? = prefs.getString(KEY, null)?.let { read(JSONObject(it)) }
        private set

    /**
     * With cache false the stored JSON is left as it was, so a restart brings back the last cached
     * token rather than this one.
     */
    fun setCurrentAccessToken(token: AccessToken?, cache: Boolean) {
        currentAccessToken = token
        // A null token puts a null string, which the preferences editor treats as removing the
        // key.
        if (cache) prefs.edit().putString(KEY, token?.let { write(it).toString() }).apply()
    }

    /**
     * JSONObject.put with a null value removes the key, so a missing dataAccess time or domain
     * leaves no entry; read checks has for that reason.
     */
    private fun write(t: AccessToken) = JSONObject().put("token", t.token).put("app", t.applicationId)
        .put("user", t.userId).put("granted", JSONArray(t.permissions)).put("declined", JSONArray(t.declinedPermissions))
        .put("expired", JSONArray(t.expiredPermissions)).put("source", t.source).put("expires", t.expires.time)
        .put("refreshed", t.lastRefresh.time).put("dataAccess", t.dataAccessExpirationTime?.time).put("domain", t.graphDomain)

    private fun read(o: JSONObject): AccessToken {
        // Rebuilds one permission set from the JSON array under k; duplicate strings collapse in
        // the HashSet.
        fun set(k: String) = o.getJSONArray(k).let { a -> (0 until a.length()).mapTo(HashSet()) { a.getString(it) } }
        return AccessToken(
            o.getString("token"), o.getString("app"), o.getString("user"), set("granted"), set("declined"), set("expired"),
            o.getString("source"), Date(o.getLong("expires")), Date(o.getLong("refreshed")),
            if (o.has("dataAccess")) Date(o.getLong("dataAccess")) else null, if (o.has("domain")) o.getString("domain") else null,
        )
    }

    companion object {
        private const val KEY = "current"

        @JvmField
        val shared = this

        /**
         * lazy is synchronized, so concurrent first callers share one store; building it throws
         * unless SdkEnvironment was initialized.
         */
        private val manager by lazy { AccessTokenStore(SdkEnvironment.getApplicationContext()) }

        /** The one store, its token read back from preferences on first use. */
        fun tokenManager() = manager
    }
}
