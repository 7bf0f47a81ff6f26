// Stands in for androidx.credentials' Play services provider: its lambda that hands a result on.
package androidx.credentials.playservices

import credentials.CredentialCallback

class CredentialProviderPlayServicesImpl {
    companion object {
        @JvmStatic
        fun `$r8$lambda$wBiSTxUbOhG0ep8ucfM6ivfiSz8`(callback: CredentialCallback, result: Any?) = callback.onResult(result)
    }
}
