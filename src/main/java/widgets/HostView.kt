package widgets

import android.content.Context
import android.view.View
import surface.PointerIconHost

/** A view that shows the pointer icon it is given. */
open class HostView(context: Context) : View(context), PointerIconHost
