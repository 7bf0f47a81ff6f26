package crypto

import java.security.Provider
import javax.crypto.Cipher

/** Makes ciphers, from a given provider or, with none, the default one. */
class ProviderFactory {
    fun getInstance(transformation: String?, provider: Provider?): Cipher =
        if (provider == null) Cipher.getInstance(transformation) else Cipher.getInstance(transformation, provider)
}
