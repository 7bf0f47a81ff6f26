package events

import org.json.JSONArray
import org.json.JSONObject
import wire.EventEndpoint
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture

/** Collects app events in [store] and sends them on a flush; its [scheduler] thread runs the queue's work. */
object EventQueue {
    @JvmField
    val store = EventCollection()

    @Volatile
    @JvmField
    var scheduledFlush: ScheduledFuture<*>? = null

    @JvmField
    val scheduler = Executors.newSingleThreadScheduledExecutor()

    @JvmField
    val flushRunnable = Runnable {
        scheduledFlush = null
        flush(FlushReason.TIMER)
    }

    /** Drains the store and sends each app's events in one request; returns how many the server took. */
    fun flush(reason: FlushReason): Int = store.drain().entries.sumOf { (id, events) ->
        val body = JSONObject().put("reason", reason.name).put("access_token", id.accessTokenString)
            .put("events", JSONArray(events.map { JSONObject(it.params).put("_name", it.name).put("_implicit", it.isImplicit) }))
        EventEndpoint.post("${id.applicationId}/activities", body).getInt("received")
    }
}
