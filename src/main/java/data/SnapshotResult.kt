package data

/** A database snapshot: the key it was read at, its value and its child snapshots. */
class SnapshotResult(@JvmField val key: String?, @JvmField val value: Any?, @JvmField val children: List<SnapshotResult>)
