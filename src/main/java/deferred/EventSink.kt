/*
 * A single-method callback that receives Events published to it.
 */
package deferred

fun interface EventSink {
    fun onEvent(event: Event)
}
