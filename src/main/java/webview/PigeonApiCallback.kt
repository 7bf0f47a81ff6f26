/*
 * Carries the PigeonApiHolder that a Pigeon API call belongs to.
 */
package webview

class PigeonApiCallback(@JvmField val holder: PigeonApiHolder)
