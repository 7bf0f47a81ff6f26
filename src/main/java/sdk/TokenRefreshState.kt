package sdk

import refresh.RefreshResult
import java.util.concurrent.atomic.AtomicBoolean

/** What one refresh of [accessToken] gathered, for the [owner] that started it. */
class TokenRefreshState(@JvmField val accessToken: AccessToken, @JvmField val owner: AccessTokenStore) {
    @JvmField
    val refreshResult = RefreshResult()

    @JvmField
    val permissionsCallSucceeded = AtomicBoolean()

    @JvmField
    val permissions = HashSet<String>()

    @JvmField
    val declinedPermissions = HashSet<String>()

    @JvmField
    val expiredPermissions = HashSet<String>()
}
