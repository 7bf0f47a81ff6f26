package encoding

import barcode.BitGrid
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.oned.EAN13Writer

/** Encodes EAN-13 through zxing, at the given size (0: the smallest). */
class EanWriter(private val size: Int) {
    /** The format is numbered one past zxing's BarcodeFormat ordinal. */
    @Suppress("UNCHECKED_CAST")
    fun encode(contents: String, format: Int, hints: Map<*, *>?): BitGrid =
        EAN13Writer().encode(contents, BarcodeFormat.entries[format - 1], size, size, hints as Map<EncodeHintType, *>?)
}
