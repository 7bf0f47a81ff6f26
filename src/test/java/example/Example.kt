package example

import app.callbacks.CallbackHandler
import app.platform.bridge.MultiCallback
import app.tasks.TaskRunnable
import app.dispatch.TypedDelegate
import com.google.android.gms.tasks.TaskCompletionSource
import database.ChannelCallback
import deferred.EventSink
import deferred.Event
import futures.ResultFuture
import io.flutter.plugins.firebase.database.TransactionHandlerResult
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import transactions.ResultHolder

/** Does a caller's part: builds a few callbacks with real targets, calls them and prints what came back. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        // CallbackHandler: a database write that completed.
        val written = TaskCompletionSource<Any?>()
        written.setResult(null)
        CallbackHandler(ChannelCallback { println("database write: $it") }, 13).onComplete(written.task)

        // TypedDelegate: a task completion source completed with a string.
        val source = TaskCompletionSource<String?>()
        TypedDelegate(source).completeWithResult("done")
        println("completeWithResult: ${source.task.result}")

        // MultiCallback: an event fanned out to two sinks, and a transaction reply stored.
        MultiCallback(0, EventSink { println("first sink: ${it.payload}") }, EventSink { println("second sink: ${it.payload}") })
            .onEvent(Event("hello"))
        val holder = ResultHolder(Ref.ObjectRef(), CountDownLatch(1))
        MultiCallback(0, holder, "transactions").handleReply(listOf(TransactionHandlerResult(42, false, false)))
        println("transaction result: ${holder.resultRef.element?.value}, latch ${holder.latch.count}")

        // TaskRunnable: a stream copied, and a Callable run into a future.
        val out = ByteArrayOutputStream()
        TaskRunnable(8, ByteArrayInputStream("copied bytes".toByteArray()), out).run()
        println("stream copy: ${out.toString(Charsets.UTF_8)}")
        val future = ResultFuture()
        TaskRunnable(4, Callable { 6 * 7 }, TypedDelegate(future)).run()
        println("future: ${future.get()}")
    }
}
