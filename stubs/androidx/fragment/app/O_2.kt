// Stands in for the FragmentManager's record of a launch for result: the fragment's who-id (a) and request code (b).
package androidx.fragment.app

class O_2(@JvmField val a: String, @JvmField val b: Int)
