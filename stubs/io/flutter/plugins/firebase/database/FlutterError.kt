// Stands in for the Flutter database plugin's FlutterError: an error with a code and details.
package io.flutter.plugins.firebase.database

class FlutterError(@JvmField val code: String, message: String?, @JvmField val details: Any?) : Throwable(message)
