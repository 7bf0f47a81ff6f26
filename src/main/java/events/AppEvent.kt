package events

import java.io.Serializable

/** One app event: its name, its params, and whether the SDK logged it rather than the app. */
data class AppEvent(val name: String, val params: Map<String, String?>, val isImplicit: Boolean) : Serializable
