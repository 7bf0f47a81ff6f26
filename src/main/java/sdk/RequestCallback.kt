package sdk

/** Hears the response to its request. */
fun interface RequestCallback {
    fun onCompleted(response: ApiResponse)
}
