package credentials

/** Hears the outcome of a credential request. */
interface CredentialCallback {
    fun onResult(result: Any?)

    fun onError(error: Any?)
}
