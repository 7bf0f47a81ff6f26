// Stands in for Play services' remote call: run against a client, completing a TaskCompletionSource.
package com.google.android.gms.common.api.internal

interface r_2 {
    fun accept(o1: Any?, o2: Any?)
}
