package app.platform.bridge

import inject.EventSink
import inject.ValueProvider

/** A provider whose value comes later: the first value provided goes to the waiting [handler]. */
class DeferredProvider(@JvmField var handler: EventSink?) {
    @JvmField
    var delegate: ValueProvider = NOT_PROVIDED

    companion object {
        @JvmField
        val NOT_PROVIDED = ValueProvider { null }
    }
}
