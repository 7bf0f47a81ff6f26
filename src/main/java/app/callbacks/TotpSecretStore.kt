package app.callbacks

import mfa.TotpSecret

/** The TOTP secrets handed out at enrolment, by secret key. */
object TotpSecretStore {
    @JvmField val secrets = HashMap<String?, TotpSecret>()
}
