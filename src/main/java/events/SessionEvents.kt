package events

/** The events logged for one AccessTokenAppId, not yet sent. */
class SessionEvents : ArrayList<AppEvent>()
