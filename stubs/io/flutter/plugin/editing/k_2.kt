// Stands in for Flutter's text input target: its type (b), client id (c) and platform view id (d).
package io.flutter.plugin.editing

class k_2(@JvmField val b: Int, @JvmField val c: Int, @JvmField val d: Int)
