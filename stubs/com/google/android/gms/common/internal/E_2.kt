// Stands in for Play services' E_2: the not-null and not-empty checks on a custom token.
package com.google.android.gms.common.internal

object E_2 {
    @JvmStatic
    fun <T> f(reference: T?): T = Preconditions.checkNotNull(reference)

    @JvmStatic
    fun d(string: String?): String = Preconditions.checkNotEmpty(string)
}
