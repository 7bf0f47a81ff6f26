package sdk

import java.util.Date

/** A user's access token for an application. */
class AccessToken(
    @JvmField val token: String,
    @JvmField val applicationId: String,
    @JvmField val userId: String,
    @JvmField val permissions: Set<String>,
    @JvmField val declinedPermissions: Set<String>,
    @JvmField val expiredPermissions: Set<String>,
    @JvmField val source: String,
    @JvmField val expires: Date,
    @JvmField val lastRefresh: Date,
    @JvmField val dataAccessExpirationTime: Date?,
    @JvmField val graphDomain: String?,
)
