// Stands in for Play services' telemetry data: a Parcelable with the API version it was logged under.
package com.google.android.gms.common.internal

import android.os.Parcel
import android.os.Parcelable

class u_2(@JvmField val a: Int) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(a)
}
