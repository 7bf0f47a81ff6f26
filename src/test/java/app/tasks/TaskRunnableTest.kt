/*
 * Exercises TaskRunnable, whose int kind selects what run() does with the target and argument
 * passed to its constructor; the run helper calls run() on the test thread. The tests reach into
 * SDK singletons such as EventQueue, AccessTokenStore, InstanceRegistry, PredictionHistory and
 * CrashShield. setUp therefore initializes SdkEnvironment before each test, and tearDown cancels
 * any flush that EventQueue scheduled. Results and errors sent to callback land together in heard
 * in arrival order, which several tests compare against.
 */
package app.tasks

import android.graphics.Typeface
import android.os.*
import android.util.Pair
import android.widget.*
import app.dispatch.TypedDelegate
import app.platform.bridge.*
import codeless.TextFieldTracker
import com.google.android.gms.tasks.TaskCompletionSource
import core.SdkState
import crash.CrashShield
import credentials.*
import data.DatabaseConstants
import deps.Dependency
import errors.*
import events.*
import futures.*
import indexing.*
import inject.ValueProvider
import kotlin.jvm.internal.Ref
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog
import providers.ProviderController
import registry.InstanceRegistry
import requests.RequestController
import results.OperationResult
import sdk.*
import suggest.PredictionHistory as History
import threading.ThreadConfig
import java.io.*
import java.util.*
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val heard = ArrayList<Any?>()
    // Records both results and errors into heard, so one list shows their relative order.
    private val callback = object : CredentialCallback {
        override fun onResult(result: Any?) { heard += result }
        override fun onError(error: Any?) { heard += error }
    }

    private fun run(kind: Int, target: Any?, argument: Any?) = TaskRunnable(kind, target, argument).run()

    /** Runs kind on target with a new task source; the task's exception, null on success. */
    private fun failure(kind: Int, target: Any) = TaskCompletionSource<Any?>().also { run(kind, target, it) }.task.exception

    // Blocks until an empty job on EventQueue.scheduler has run, then reads the session events
    // stored for the current token (null when there is none) and the given app. The !! throws if
    // nothing is stored.
    private fun logged(app: String): List<AppEvent> {
        EventQueue.scheduler.submit {}.get()
        return EventQueue.store.getSessionEvents(AccessTokenAppId(AccessTokenStore.tokenManager().currentAccessToken?.token, app))!!
    }

    @Before fun setUp() = SdkEnvironment.initialize(ctx)

    @After fun tearDown() {
        // The flush is cancelled without interrupting and the field cleared, so the next test's
        // identity check on scheduledFlush starts with no pending flush.
        EventQueue.scheduledFlush?.cancel(false)
        EventQueue.scheduledFlush = null
    }

    @Test fun typefaceReachesCallback() {
        run(0, fonts.TypefaceCallback { heard += it }, Typeface.DEFAULT_BOLD)
        assertEquals(listOf(Typeface.DEFAULT_BOLD), heard)
    }

    @Test fun deferredProviderProvidesOnce() {
        val provider = DeferredProvider { heard += it.get() }
        val value = ValueProvider { "v" }
        run(1, provider, value)
        assertTrue(heard == listOf("v") && provider.delegate === value)
        // Kind 1 accepts a provider only once; a second run must throw with exactly this message.
        assertEquals("provide() can be called only once.", assertThrows(IllegalStateException::class.java) { run(1, provider, value) }.message)
    }

    @Test fun providerSetQueuesThenResolves() {
        val set = ProviderSet()
        // Kind 2 queues a provider while the set is unresolved, so values stays null until get()
        // resolves it to {"a"}.
        run(2, set, ValueProvider { "a" })
        assertNull(set.values)
        assertEquals(setOf("a"), set.get())
        // Once the set is resolved, a later provider goes straight into values and nothing stays
        // pending.
        run(2, set, ValueProvider { "b" })
        assertTrue(set.values == setOf("a", "b") && set.pendingProviders.isEmpty())
    }

    @Test fun threadConfigAppliesToInner() {
        val policy = StrictMode.ThreadPolicy.Builder().detectDiskReads().build()
        // Runs on a new thread so the inner Runnable can observe priority 10 and the policy
        // applied by kind 3 without touching the test thread.
        Thread(TaskRunnable(3, ThreadConfig(10, policy), Runnable {
            heard.addAll(listOf(Process.getThreadPriority(Process.myTid()), StrictMode.getThreadPolicy().toString()))
        })).apply { start(); join() }
        assertEquals(listOf(10, policy.toString()), heard)
    }

    @Test fun callableCompletesFuture() {
        fun call(c: Callable<*>, f: ResultFuture = ResultFuture()) = f.also { run(4, c, TypedDelegate(it)) }
        assertEquals("r", call(Callable { "r" }).get())
        // A null result is stored as BaseFuture.NULL_VALUE.
        assertSame(BaseFuture.NULL_VALUE, call(Callable { null }).value)
        // The inner call completes the future with "first"; running "late" into that same future
        // leaves it unchanged.
        assertEquals("first", call(Callable { "late" }, call(Callable { "first" })).get())
        // A thrown exception fails the future, so get() throws ExecutionException with the
        // IOException as its cause.
        val e = assertThrows(ExecutionException::class.java) { call(Callable { throw IOException("io") }).get() }
        assertEquals("io", e.cause!!.message)
    }

    @Test fun payloadAndValueAreSent() {
        val channel = channels.ResultChannel { heard += it }
        run(5, channel, messages.Envelope("p"))
        run(6, channel, signals.Signal("s"))
        assertEquals(listOf("p", "s"), heard)
    }

    @Test fun operationResultSetOnce() {
        val src = TaskCompletionSource<OperationResult>()
        val first = OperationResult()
        // Kind 7 sets the result on the first run; the second run must neither replace it nor
        // throw.
        listOf(first, OperationResult()).forEach { run(7, src, it) }
        assertSame(first, src.task.result)
    }

    @Test fun embedderCopiesStream() {
        val out = ByteArrayOutputStream()
        run(8, ByteArrayInputStream("abc".toByteArray()), out)
        assertEquals("abc", out.toString())
    }

    @Test fun registryShutsDownThenClears() {
        val a = InstanceRegistry("a")
        // The first kind-9 run removes every registered instance and completes the task without
        // error.
        assertNull(failure(9, a))
        assertTrue(InstanceRegistry.instances.isEmpty())
        InstanceRegistry("b")
        // Running again on the already shut down "a" fails with IllegalStateException and leaves
        // "b" registered. instances is static, so the test clears it afterwards.
        assertTrue(failure(9, a) is IllegalStateException)
        assertEquals(setOf("b"), InstanceRegistry.instances.keys)
        InstanceRegistry.instances.clear()
    }

    @Test fun dependencyDeletedById() {
        Dependency("d")
        // The first delete succeeds; the second fails with IllegalArgumentException because "d" is
        // gone.
        assertNull(failure(10, "d"))
        assertTrue(failure(10, "d") is IllegalArgumentException)
    }

    @Test fun databaseReleases() {
        val db = DatabaseConstants("db")
        // Kind 13 follows the same pattern: a release empties DatabaseConstants.instances, and a
        // second release fails with IllegalStateException.
        assertTrue(failure(13, db) == null && DatabaseConstants.instances.isEmpty())
        assertTrue(failure(13, db) is IllegalStateException)
    }

    @Test fun callbacksHearResultsAndErrors() {
        val cell = Ref.ObjectRef<String>().apply { element = "cell" }
        val result = CallbackResult()
        val error = CallbackError("cb")
        val response = ResponseError("r")
        // Kind 11 passes the ref's element, kind 12 wraps the IOException in a CredentialError
        // with the same message, and kind 14 passes its argument as is.
        run(11, callback, cell)
        run(12, callback, IOException("msg"))
        run(14, callback, "arg")
        // For each argument in turn, RequestController kinds 15–17 and ProviderController kinds
        // 19–21 pass it on, so heard gains result, result, cell, cell, error, error.
        listOf(result, cell, error).forEachIndexed { i, arg ->
            run(15 + i, RequestController(callback), arg)
            run(19 + i, ProviderController(callback), arg)
        }
        run(22, ProviderController(callback), response)
        assertEquals("msg", (heard[1] as CredentialError).message)
        assertEquals(listOf("cell", heard[1], "arg", result, result, "cell", "cell", error, error, response), heard)
    }

    @Test fun tokenRefreshUpdatesSameUser() {
        fun token(t: String, user: String) = AccessToken(t, "app", user, setOf("p"), setOf(), setOf(), "web", Date(5), Date(0), null, "gd")
        val store = AccessTokenStore.shared.tokenManager()
        // The current user's id as read back from storage: equal, not the same String.
        store.setCurrentAccessToken(token("t0", StringBuilder("u1").toString()), false)
        // A refresh for the current user u1 carrying token t1, an expiry of 2_000_000 seconds, and
        // an extra permission q.
        val mine = TokenRefreshState(token("t0", "u1"), store)
        mine.refreshResult.apply { token = "t1"; expiresAt = 2_000_000 }
        mine.permissions += "q"
        // A refresh for another user, which must not replace the current token.
        val other = TokenRefreshState(token("x", "u2"), store).apply { refreshResult.token = "x1" }
        store.refreshInProgress.set(true)
        // The callback records the current token when it runs; hearing "t0" shows callbacks run
        // before the token is replaced.
        val pairs = arrayListOf(Pair(sdk.RequestCallback { heard += store.currentAccessToken!!.token }, ApiResponse()))
        run(18, pairs, RequestBatch().apply { callbacks.addAll(listOf(mine, other)) })
        val now = store.currentAccessToken!!
        assertEquals(listOf("t0"), heard)
        // Only u1's refresh is applied: the token becomes t1, and the expiry of 2_000_000 seconds
        // becomes Date(2_000_000_000 ms). Permissions stay {"p"} without q, and the graph domain
        // is kept.
        assertEquals(listOf("t1", "u1", setOf("p"), Date(2_000_000_000L), "gd"),
            listOf(now.token, now.userId, now.permissions, now.expires, now.graphDomain))
        assertFalse(store.refreshInProgress.get())
        store.setCurrentAccessToken(null, true)
    }

    @Test fun eventQueueFlushesAboveThreshold() {
        val add = { run(23, AccessTokenAppId("tok", "app23"), AppEvent("e", mapOf(), false)) }
        // Flushing first leaves the store empty, so the counts below start from zero.
        EventQueue.flush(FlushReason.EXPLICIT)
        SdkState.setFlushBehavior(FlushBehavior.EXPLICIT_ONLY)
        // Under EXPLICIT_ONLY, the first event schedules a flush.
        add()
        val scheduled = EventQueue.scheduledFlush
        // 100 more events leave 101 stored, with the same scheduled flush still in place and no
        // flush done.
        repeat(100) { add() }
        assertTrue(EventQueue.store.eventCount() == 101 && scheduled != null && scheduled === EventQueue.scheduledFlush)
        // After switching to AUTO, the 102nd event empties the store.
        SdkState.setFlushBehavior(FlushBehavior.AUTO)
        add()
        assertEquals(0, EventQueue.store.eventCount())
    }

    @Test fun eventStorePersists() {
        val id = AccessTokenAppId(null, "app24")
        val event = AppEvent("saved", mapOf("k" to "v"), false)
        run(24, id, SessionEvents().apply { add(event) })
        assertEquals(listOf(event), EventStore.readEvents()[id])
    }

    @Test fun kitMaskChangeLogsOnce() {
        // No kit class is on the class path, so the mask is 0: a stored 5 differs once.
        val prefs = ctx.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0)
        prefs.edit().putInt("kitsBitmask", 5).commit()
        val logger = EventLogger(ctx, "app25")
        // Kind 25 stores the mask 0 and logs one fb_sdk_initialize event, because 0 differs from
        // the stored 5.
        run(25, ctx, logger)
        assertEquals(0, prefs.getInt("kitsBitmask", -1))
        assertEquals(listOf(AppEvent("fb_sdk_initialize", mapOf(), true)), logged("app25"))
        // The second run finds the mask unchanged and logs nothing more.
        run(25, ctx, logger)
        assertEquals(1, logged("app25").size)
    }

    @Test fun onlyEditTextTracked() {
        val tracker = TextFieldTracker()
        val field = EditText(ctx)
        // Kind 26 tracks only the EditText and skips the plain TextView.
        listOf(field, TextView(ctx)).forEach { run(26, it, tracker) }
        assertEquals(setOf(field), tracker.tracked)
    }

    @Test fun predictionRetriesThenClears() {
        // Ids 1 and 2 are tracked, id 2 is also ignored, and "new" is already pending.
        History.trackedIds += listOf(1, 2)
        History.ignoredIds += 2
        History.pendingEvents() += "new"
        run(27, 2, listOf("ignored"))
        // Each of five retries puts its event in front of the pending list, so old4 comes first
        // and "new" last.
        repeat(5) { run(27, 1, listOf("old$it")) }
        assertEquals(listOf("old4", "old3", "old2", "old1", "old0", "new"), History.pendingEvents())
        // A sixth retry clears the pending events and resets retryCount to 0 instead of adding
        // "dropped".
        run(27, 1, listOf("dropped"))
        assertTrue(History.pendingEvents().isEmpty() && History.retryCount == 0)
        History.trackedIds.clear()
        History.ignoredIds.clear()
    }

    @Test fun eventLoggedAndThrowShielded() {
        // Kind 28 logs an event named by the String, with the bundle's entries as parameters.
        run(28, "opened", Bundle().apply { putString("k", "v") })
        assertTrue(AppEvent("opened", mapOf("k" to "v"), false) in logged(ctx.packageName))
        val bad = object : Serializable { override fun toString(): String = throw IllegalStateException() }
        // The value's toString throws; CrashShield catches the throw and marks IndexingEvents as
        // crashing.
        run(28, "bad", Bundle().apply { putSerializable("k", bad) })
        assertTrue(CrashShield.isCrashing(IndexingEvents::class.java))
        // While IndexingEvents is marked, later events are skipped rather than logged.
        run(28, "skipped", Bundle())
        assertTrue(logged(ctx.packageName).none { it.name == "skipped" })
    }

    @Test fun viewIndexerReschedules() {
        val indexer = ViewIndexer(LinearLayout(ctx).apply { addView(TextView(ctx)) })
        // This old timer is set on the indexer so the test can show that kind 99 cancels and
        // replaces it.
        val old = Timer().also { indexer.indexingTimer = it }
        val task = IndexingTask(indexer)
        run(99, indexer, task)
        val end = System.currentTimeMillis() + 5000
        // Polls for up to 5 seconds, because the snapshot is taken asynchronously.
        while (indexer.lastSnapshot == null && System.currentTimeMillis() < end) Thread.sleep(10)
        assertEquals("LinearLayout[TextView]", indexer.lastSnapshot)
        // java.util.Timer throws IllegalStateException once cancelled, which proves the old timer
        // was cancelled.
        assertThrows(IllegalStateException::class.java) { old.schedule(IndexingTask(indexer), 0) }
        val current = indexer.indexingTimer
        run(99, indexer, task) // the task is already scheduled: logged, the timer kept
        assertTrue(current === indexer.indexingTimer && ShadowLog.getLogsForTag(ViewIndexer.TAG).isNotEmpty())
    }
}
