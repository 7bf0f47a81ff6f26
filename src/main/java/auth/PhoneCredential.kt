package auth

/** The code sent by SMS for a phone verification. */
class PhoneCredential private constructor(@JvmField val verificationId: String, @JvmField val smsCode: String) {
    companion object {
        @JvmStatic
        fun create(verificationId: String, smsCode: String) = PhoneCredential(verificationId, smsCode)
    }
}
