/*
 * Exercises MultiCallback, whose first constructor argument selects what its methods do with the
 * two objects passed after it. Robolectric supplies a real context, package manager, shared
 * preferences and tracing. Each test builds fresh instances, calls one entry point (onEvent,
 * createComponent, onComplete, handleLoginResult, onFileDownloaded, startSessionIfEnabled or
 * handleReply) and asserts what reached the targets. Component tests go through the container
 * helper, and Task-based tests go through failed, which returns already completed tasks. Several
 * tests change process-wide state such as SDK_INT, Analytics.started, UserLookup and shared
 * preferences.
 */
package app.platform.bridge

import analytics.Analytics
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import app.callbacks.TaskCompletion
import assets.AssetManagerAsset
import assets.AssetSource
import com.google.android.gms.tasks.TaskCompletionSource
import config.DeviceConfig
import core.Dependency
import deferred.Event
import deferred.EventSink
import executors.ExecutorProvider
import graph.UserLookup
import info.ComponentInfo
import io.flutter.plugins.firebase.database.FlutterError
import io.flutter.plugins.firebase.database.TransactionHandlerResult
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import kotlin.jvm.internal.Ref
import login.LoginHandler
import login.LoginRequest
import login.LoginScreen
import login.LoginView
import login.ScreenBinding
import login.TokenHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTrace
import org.robolectric.util.ReflectionHelpers
import payloads.TaskPayload
import sdk.SdkEnvironment
import transactions.ResultHolder
import utility.Session

@RunWith(RobolectricTestRunner::class)
class MultiCallbackTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A no-op executor, used only as an identity to compare in the executor test.
     */
    private val executor = Executor { }

    /**
     * A ComponentContainer for createComponent. get returns the application for Context and one
     * shared empty Dependency for every other type. getByKey returns the value paired with the
     * key, null when the key is absent, and the last pair wins for a repeated key.
     */
    private fun container(vararg byKey: Pair<ComponentKey, Any>) = object : ComponentContainer {
        val deps = object : Dependency {}
        override fun get(type: Class<*>): Any? = if (type == Context::class.java) app else deps
        override fun getByKey(key: ComponentKey): Any? = byKey.toMap()[key]
    }

    /**
     * Despite its name, this returns an already completed task: failed with e when e is non-null,
     * otherwise successful with a null result.
     */
    private fun <T> failed(e: Exception?) = TaskCompletionSource<T>().apply { if (e != null) setException(e) else setResult(null as T) }.task

    @Test
    fun eventGoesToTargetThenPayload() {
        val seen = ArrayList<String>()
        val event = Event("e")
        // Kind 0 with two sinks must deliver the same event to the first sink before the second.
        MultiCallback(0, EventSink { seen += "target:" + it.payload }, EventSink { seen += "payload:" + it.payload }).onEvent(event)
        assertEquals(listOf("target:e", "payload:e"), seen)
    }

    @Test
    fun libraryVersionComponentReadsTheDevice() {
        // Kind 8 yields a ComponentInfo whose value the DeviceConfig kind selects: 17 the target
        // SDK, 18 the minimum SDK, 19 a form factor, 0 the installer name.
        fun value(kind: Int) = (MultiCallback(8, "lib", DeviceConfig(kind)).createComponent(container()) as ComponentInfo).value
        assertEquals(app.applicationInfo.targetSdkVersion.toString(), value(17))
        assertEquals("", value(19))
        // Only once the watch feature is declared does kind 19 report "watch"; before that it
        // gives the empty string.
        shadowOf(app.packageManager).setSystemFeature("android.hardware.type.watch", true)
        assertEquals("watch", value(19))
        assertEquals("", value(0))
        // The installer name comes back with the space and slash turned into underscores: "store
        // app/2" becomes "store_app_2".
        app.packageManager.setInstallerPackageName(app.packageName, "store app/2")
        assertEquals("store_app_2", value(0))
        assertEquals(app.applicationInfo.minSdkVersion.toString(), value(18))
        // With SDK_INT forced to 23, kind 18 gives the empty string instead of the minimum SDK.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 23)
        assertEquals("", value(18))
    }

    @Test
    fun tracedComponentEndsItsSectionEvenWhenTheFactoryThrows() {
        // Kind 9 returns the factory's own result inside a trace section named by the String
        // argument.
        assertEquals("made", MultiCallback(9, "make", ComponentTask { "made" }).createComponent(container()))
        try {
            // The exception must reach the caller; it is caught here only so that the section
            // checks below still run.
            MultiCallback(9, "fail", ComponentTask { throw IllegalStateException() }).createComponent(container())
        } catch (expected: IllegalStateException) {
        }
        // No open section and both names recorded in call order show that the section ends on both
        // the normal and the throwing path.
        assertTrue(ShadowTrace.getCurrentSections().isEmpty())
        assertEquals(listOf("make", "fail"), ShadowTrace.getPreviousSections().toList())
    }

    @Test
    fun executorComponentTakesTheKeyedExecutors() {
        val a = ComponentKey("a", Executor::class.java)
        val b = ComponentKey("b", Executor::class.java)
        val other = Executor { }
        // The first key given (b) fills provider.first and the second (a) fills provider.second.
        val provider = MultiCallback(1, b, a).createComponent(container(a to executor, b to other)) as ExecutorProvider
        assertSame(other, provider.first)
        assertSame(executor, provider.second)
    }

    @Test
    fun taskReplyCarriesThePayloadOrTheError() {
        val replies = ArrayList<Any?>()
        val completion = object : TaskCompletion {
            override fun success(result: Any?) { replies += result }
            override fun error(error: Any?) { replies += error }
        }
        val payload = TaskPayload("f", mapOf("x" to 1))
        // Kind 2 sends success with the payload as a name/data map; on failure it sends error with
        // the exception's simple class name as code, plus its message.
        MultiCallback(2, completion, payload).onComplete(failed(null))
        MultiCallback(2, completion, payload).onComplete(failed(IllegalStateException("bad")))
        assertEquals(mapOf("name" to "f", "data" to mapOf("x" to 1)), replies[0])
        assertEquals(mapOf("code" to "IllegalStateException", "message" to "bad"), replies[1])
    }

    @Test
    fun setValueCallbackFiresOnceWithItsError() {
        val results = ArrayList<Result<Unit>>()
        // Both kind-4 callbacks share one flag, so once the first fires, the second must not
        // report its "late" failure.
        val fired = Ref.BooleanRef()
        MultiCallback(4, fired, { r: Result<Unit> -> results += r }).onComplete(failed(null))
        MultiCallback(4, fired, { r: Result<Unit> -> results += r }).onComplete(failed(Exception("late")))
        assertEquals(listOf(Result.success(Unit)), results)
        // Each of kinds 4, 5 and 6 gets a fresh flag and fails with e<kind>, so results holds the
        // earlier success followed by three failures.
        for (kind in listOf(4, 5, 6)) MultiCallback(kind, Ref.BooleanRef(), { r: Result<Unit> -> results += r }).onComplete(failed(Exception("e$kind")))
        val errors = results.drop(1).map { it.exceptionOrNull()!! }
        // Kinds 4 and 6 wrap the exception in a FlutterError with code "firebase_database" and
        // keep its message; kind 5 passes a plain exception.
        assertEquals(listOf("firebase_database", "firebase_database"), listOf(errors[0], errors[2]).map { (it as FlutterError).code })
        assertEquals(listOf("e4", "e5", "e6"), errors.map { it.message })
        assertFalse(errors[1] is FlutterError)
    }

    @Test
    fun loginResultFinishesOrAsksAgain() {
        // One bar is shared by every login call, so its visibility reflects the latest call.
        val bar = View(app)
        // Every outcome of kind 0 must clear holder.callback and finish the view.
        fun login(values: Bundle?, vararg asked: String): Triple<LoginHandler, LoginRequest, LoginView> {
            val view = LoginView(ScreenBinding(LoginScreen(bar)))
            val handler = LoginHandler(view)
            val request = LoginRequest(asked.toSet())
            handler.tokenHolder = TokenHolder(null)
            val holder = handler.tokenHolder!!
            holder.callback = MultiCallback(0, handler, request)
            holder.callback!!.handleLoginResult(values)
            assertNull(holder.callback)
            assertTrue(view.finished)
            return Triple(handler, request, view)
        }
        fun values(granted: List<String>, user: String? = null, token: String? = null) = Bundle().apply {
            putStringArrayList("com.facebook.platform.extra.PERMISSIONS", ArrayList(granted))
            putString("com.facebook.platform.extra.USER_ID", user)
            putString("com.facebook.platform.extra.ACCESS_TOKEN", token)
        }
        // A null bundle, and a bundle with the permission granted but no user id or token, both
        // end with no result.
        assertNull(login(null).first.result)
        assertNull(login(values(listOf("openid")), "openid").first.result)
        assertEquals("u1", login(values(listOf("email"), "u1"), "email").first.result!!.getString("com.facebook.platform.extra.USER_ID"))
        // A token alone is resolved through UserLookup, so registering t2 makes the result carry
        // "u2".
        UserLookup.register("t2", "u2")
        val looked = login(values(listOf("email"), token = "t2"), "email").first
        assertEquals("u2", looked.result!!.getString("com.facebook.platform.extra.USER_ID"))
        assertEquals(View.VISIBLE, bar.visibility)
        // Asked for email and public_profile but granted only public_profile, the login gives no
        // result. The request is narrowed to the missing email, new_permissions is set to "email",
        // and the bar is hidden.
        val (handler, request) = login(values(listOf("public_profile")), "email", "public_profile")
        assertNull(handler.result)
        assertEquals(setOf("email"), request.permissions)
        assertEquals("email", handler.extras["new_permissions"])
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun downloadedFileReachesTheAssetBeforeItsCallback() {
        val file = File("a.bin")
        val source = AssetSource("https://example.org/a.bin")
        lateinit var asset: AssetManagerAsset
        var seen: Pair<AssetSource?, File?>? = null
        // The callback reads asset.source and asset.file; lateinit is enough because the callback
        // only runs after asset is assigned.
        asset = AssetManagerAsset { seen = asset.source to asset.file }
        MultiCallback(0, asset, source).onFileDownloaded(file)
        // Kind 0 must store both the source and the file on the asset before calling the asset's
        // callback.
        assertEquals(source to file, seen)
    }

    @Test
    fun sessionStartsOnceWhenEnabled() {
        val queued = ArrayList<Runnable>()
        var reject = false
        // The executor either throws RejectedExecutionException or queues the runnable without
        // running it, so the test controls when session work runs.
        SdkEnvironment.initialize(app, Executor { if (reject) throw RejectedExecutionException() else queued += it })
        Analytics.started = false
        // A disabled Session and a null session must both queue nothing.
        MultiCallback(0, Session(false), "id").startSessionIfEnabled()
        MultiCallback(0, null, "id").startSessionIfEnabled()
        // Setting auto_log_app_events_enabled to false blocks even an enabled session.
        app.getSharedPreferences("app.UserSettings", 0).edit().putBoolean("auto_log_app_events_enabled", false).commit()
        MultiCallback(0, Session(true), "id").startSessionIfEnabled()
        assertTrue(queued.isEmpty())
        app.getSharedPreferences("app.UserSettings", 0).edit().clear().commit()
        // Two calls with the preference cleared must queue only one runnable.
        MultiCallback(0, Session(true), "id").startSessionIfEnabled()
        MultiCallback(0, Session(true), "id").startSessionIfEnabled()
        assertEquals(1, queued.size)
        queued[0].run()
        assertTrue(app.getSharedPreferences("app.sessions", 0).getLong("id", 0) > 0)
        // A rejected submission must not throw out of startSessionIfEnabled, and a later call,
        // even with Analytics.started reset, still queues nothing new.
        reject = true
        Analytics.started = false
        MultiCallback(0, Session(true), "id").startSessionIfEnabled()
        reject = false
        Analytics.started = false
        MultiCallback(0, Session(true), "id").startSessionIfEnabled()
        assertEquals(1, queued.size)
    }

    @Test
    fun transactionReplyIsStoredAndReleasesTheLatch() {
        fun reply(message: Any?): TransactionHandlerResult {
            val holder = ResultHolder(Ref.ObjectRef(), CountDownLatch(1))
            MultiCallback(0, holder, "channel").handleReply(message)
            // The latch reaching 0 shows that handleReply releases a waiter on every path, success
            // or failure.
            assertEquals(0, holder.latch.count)
            return holder.resultRef.element!!
        }
        val ok = TransactionHandlerResult("v", false, false)
        // A list whose first element is a TransactionHandlerResult stores that same instance.
        assertSame(ok, reply(listOf(ok)))
        // An error triple, a list holding only null, and a non-list each store a result with a
        // null value and both aborted and exception set.
        for (failure in listOf(listOf("code", "message", null), listOf(null), "no list")) {
            val stored = reply(failure)
            assertEquals(listOf(null, true, true), listOf(stored.value, stored.aborted, stored.exception))
        }
    }
}
