package heartbeat

import android.content.Context
import java.util.concurrent.Executor

/** The heartbeat component of an app, with what it was built from. */
class DynamicComponent(
    @JvmField val context: Context,
    @JvmField val key: String,
    @JvmField val registrars: Set<Any?>,
    @JvmField val provider: () -> Any?,
    @JvmField val executor: Executor,
)
