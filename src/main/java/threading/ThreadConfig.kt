package threading

import android.os.StrictMode

/** The priority and StrictMode policy a thread runs its work with. */
class ThreadConfig(@JvmField val priority: Int, @JvmField val threadPolicy: StrictMode.ThreadPolicy?)
