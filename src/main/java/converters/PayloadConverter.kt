package converters

import payloads.TaskPayload

/** Turns a payload into the map a reply carries. */
object PayloadConverter {
    @JvmStatic
    fun convert(payload: TaskPayload): Map<String, Any?> = mapOf("name" to payload.name, "data" to payload.data)
}
