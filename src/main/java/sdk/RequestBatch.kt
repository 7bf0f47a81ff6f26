package sdk

/** A batch of requests and the callbacks to run when all of them completed. */
class RequestBatch {
    @JvmField
    val callbacks = ArrayList<Any>()
}
