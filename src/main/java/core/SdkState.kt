/*
 * Holds the SDK-wide flush behavior, which is AUTO until set; it is read and written through a
 * @Volatile field.
 */
package core

import events.FlushBehavior

/** SDK-wide settings. */
object SdkState {
    @Volatile
    private var behavior = FlushBehavior.AUTO

    fun flushBehavior() = behavior

    fun setFlushBehavior(behavior: FlushBehavior) {
        this.behavior = behavior
    }
}
