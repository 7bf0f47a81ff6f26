package checks

object Assertions {
    /** Throws when the condition does not hold. */
    @JvmStatic
    fun hardAssert(condition: Boolean, message: String) {
        if (!condition) throw AssertionError("hardAssert failed: $message")
    }
}
