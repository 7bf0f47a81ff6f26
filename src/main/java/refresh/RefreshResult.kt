package refresh

/** What the token refresh call returned; expiresAt is in seconds since the epoch, expiresIn in seconds from now. */
class RefreshResult {
    @JvmField var token: String? = null
    @JvmField var expiresAt = 0
    @JvmField var expiresIn = 0
    @JvmField var dataAccessExpirationTime: Long? = null
    @JvmField var graphDomain: String? = null
}
