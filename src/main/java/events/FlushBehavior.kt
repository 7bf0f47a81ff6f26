/*
 * The two flush modes, AUTO or EXPLICIT_ONLY; SdkState starts at AUTO.
 */
package events

enum class FlushBehavior { AUTO, EXPLICIT_ONLY }
