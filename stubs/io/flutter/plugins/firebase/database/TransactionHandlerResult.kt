// Stands in for the Flutter database plugin's TransactionHandlerResult.
package io.flutter.plugins.firebase.database

class TransactionHandlerResult(@JvmField val value: Any?, @JvmField val aborted: Boolean, @JvmField val exception: Boolean)
