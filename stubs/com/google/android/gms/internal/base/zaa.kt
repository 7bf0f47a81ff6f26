// Stands in for Play services' binder proxy base: calls go one-way to the remote binder it was built with.
package com.google.android.gms.internal.base

import android.os.IBinder
import android.os.Parcel

open class zaa(private val remote: IBinder, private val descriptor: String) {
    /** A parcel carrying the interface token. */
    fun zaa(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }

    /** Sends the parcel as call [code], one-way, and recycles it. */
    fun zad(code: Int, parcel: Parcel) {
        try {
            remote.transact(code, parcel, null, IBinder.FLAG_ONEWAY)
        } finally {
            parcel.recycle()
        }
    }
}
