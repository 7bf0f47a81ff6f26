package barcode

/** A barcode's modules: zxing's BitMatrix. */
typealias BitGrid = com.google.zxing.common.BitMatrix
