// Stands in for the FragmentManager's store of active fragments, keyed by who-id.
package androidx.fragment.app

class FragmentStore {
    @JvmField
    val active = HashMap<String, Fragment>()

    /** The fragment with this who-id, or null. */
    fun v(who: String?): Fragment? = active[who]
}
