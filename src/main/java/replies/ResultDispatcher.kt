package replies

import functions.ResultSink

object ResultDispatcher {
    /** Hands the result to the sink. */
    @JvmStatic
    fun deliver(sink: ResultSink, result: Any?) = sink.invoke(result)
}
