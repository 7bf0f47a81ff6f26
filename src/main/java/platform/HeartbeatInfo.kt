package platform

/** What a heartbeat reports about the platform. */
interface HeartbeatInfo
