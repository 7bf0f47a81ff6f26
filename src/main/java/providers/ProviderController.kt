package providers

import credentials.CredentialCallback

/** Talks to a credential provider and holds the callback that hears its outcome. */
class ProviderController(private val callback: CredentialCallback) {
    fun getCallback() = callback
}
