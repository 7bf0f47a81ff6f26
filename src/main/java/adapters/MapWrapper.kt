package adapters

import data.SnapshotResult

/** A snapshot as a map of its key, value and children (each a map too). */
class MapWrapper(snapshot: SnapshotResult) {
    @JvmField val map: Map<String, Any?> = linkedMapOf(
        "key" to snapshot.key,
        "value" to snapshot.value,
        "children" to snapshot.children.map { MapWrapper(it).map },
    )
}
