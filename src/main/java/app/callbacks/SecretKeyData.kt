package app.callbacks

/** A TOTP secret as sent back to the caller. */
class SecretKeyData {
    @JvmField var secretKey: String? = null
    @JvmField var codeIntervalSeconds: Long? = null
    @JvmField var codeLength: Long? = null
    @JvmField var hashingAlgorithm: String? = null
    @JvmField var enrollmentCompletionDeadline: Long? = null
}
