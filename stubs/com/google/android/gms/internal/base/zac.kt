// Stands in for Play services' parcel helpers.
package com.google.android.gms.internal.base

import android.os.Parcel
import android.os.Parcelable

object zac {
    /** Writes a Parcelable, after a 1 (or just a 0 for null). */
    @JvmStatic
    fun zab(parcel: Parcel, parcelable: Parcelable?) = parcel.writeTypedObject(parcelable, 0)
}
