/*
 * A TOTP secret's key, code interval and length, hashing algorithm, and enrollment deadline.
 */
package mfa

class TotpSecret(
    @JvmField val secretKey: String?,
    @JvmField val codeIntervalSeconds: Int,
    @JvmField val codeLength: Int,
    @JvmField val hashingAlgorithm: String,
    @JvmField val enrollmentCompletionDeadline: Long,
)
