package support

/**
 * Grows minMax (minX, maxX, minY, maxY) to hold each point put through a 4x4 column-major transform,
 * divided by its w when the transform is not affine.
 */
class BoundsAccumulator(private val affine: Boolean, private val transform: DoubleArray, private val minMax: DoubleArray) {
    fun include(x: Double, y: Double) {
        val m = transform
        val w = if (affine) 1.0 else m[3] * x + m[7] * y + m[15]
        val tx = (m[0] * x + m[4] * y + m[12]) / w
        val ty = (m[1] * x + m[5] * y + m[13]) / w
        minMax[0] = minOf(minMax[0], tx)
        minMax[1] = maxOf(minMax[1], tx)
        minMax[2] = minOf(minMax[2], ty)
        minMax[3] = maxOf(minMax[3], ty)
    }
}
