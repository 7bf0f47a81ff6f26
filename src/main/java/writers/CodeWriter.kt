/*
 * Encodes a string as a UPC-A BitGrid; input, options and result may be null.
 */
package writers

import barcode.BitGrid
import java.util.EnumMap

interface CodeWriter {
    fun encodeUpcA(s: String?, i1: Int, enumMap: EnumMap<*, *>?): BitGrid?
}
