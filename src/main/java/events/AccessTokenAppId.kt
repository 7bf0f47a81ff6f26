package events

import java.io.Serializable

/** The access token and application that app events are logged for. */
data class AccessTokenAppId(val accessTokenString: String?, val applicationId: String) : Serializable
