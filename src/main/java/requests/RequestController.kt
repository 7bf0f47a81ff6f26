package requests

import credentials.CredentialCallback

/** Runs a request and holds the callback that hears its outcome. */
class RequestController(private val callback: CredentialCallback) {
    fun getCallback() = callback
}
