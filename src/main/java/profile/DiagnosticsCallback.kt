/*
 * Declares two callbacks: one takes no arguments, the other an int and an untyped value.
 */
package profile

interface DiagnosticsCallback {
    fun logDiagnosticCompressed()

    fun onInstallResult(i1: Int, o1: Any?)
}
