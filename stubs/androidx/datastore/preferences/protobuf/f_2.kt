// Stands in for f_2: names a barcode format by its number, one past zxing's BarcodeFormat ordinal.
package androidx.datastore.preferences.protobuf

import com.google.zxing.BarcodeFormat

object f_2 {
    @JvmStatic
    fun A(format: Int): String = BarcodeFormat.entries[format - 1].name
}
