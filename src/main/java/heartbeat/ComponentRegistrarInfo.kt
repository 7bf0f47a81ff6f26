package heartbeat

/** A registration that hears about heartbeats. */
interface ComponentRegistrarInfo
