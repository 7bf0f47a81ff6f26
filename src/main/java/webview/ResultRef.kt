/*
 * Holds the callback that receives a call's Unit result or failure.
 */
package webview

class ResultRef(@JvmField val callback: (Result<Unit>) -> Unit)
