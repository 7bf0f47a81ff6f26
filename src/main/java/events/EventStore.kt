/*
 * Keeps unsent events in one serialized file, as a HashMap from AccessTokenAppId to event lists.
 * persistEvents reads the whole map, appends to it, and rewrites it. Both methods lock the object,
 * so their reads and writes do not interleave.
 */
package events

import sdk.SdkEnvironment
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/** Keeps unsent app events in a file, so that they are read back after a restart. */
object EventStore {
    private fun file() = File(SdkEnvironment.getApplicationContext().filesDir, "app_events.persisted")

    /**
     * If there is no file yet, this yields an empty map.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun readEvents(): HashMap<AccessTokenAppId, ArrayList<AppEvent>> =
        if (!file().exists()) HashMap()
        else ObjectInputStream(file().inputStream()).use { it.readObject() as HashMap<AccessTokenAppId, ArrayList<AppEvent>> }

    @Synchronized
    fun persistEvents(id: AccessTokenAppId, events: SessionEvents) {
        val all = readEvents()
        // Appends rather than replaces, so events already stored under this id are kept.
        all.getOrPut(id) { ArrayList() }.addAll(events)
        ObjectOutputStream(file().outputStream()).use { it.writeObject(all) }
    }
}
