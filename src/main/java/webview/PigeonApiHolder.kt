package webview

/** A Pigeon API with the registrar whose handler serves its calls. */
class PigeonApiHolder(@JvmField val registrar: Registrar) {
    class Registrar(@JvmField val handler: Any?)
}
