/*
 * Robolectric tests of TypedDelegate, which wraps one target object and acts on it through many
 * callback and bridge methods. Each test builds a real or fake target, calls delegate methods and
 * checks the target's state, the logs or the got list. The cipher test removes the security
 * provider it adds, and the sign-in test resets the auth language it sets, so later tests see
 * neither.
 */
package app.dispatch

import activity.ActivityOutcome
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.*
import android.view.*
import android.widget.PopupMenu
import androidx.appcompat.widget.*
import androidx.fragment.app.*
import androidx.profileinstaller.ProfileInstallReceiver
import appbar.*
import apps.AppHolder
import bridge.AppReference
import com.google.android.gms.common.internal.u_2
import com.google.android.gms.tasks.*
import com.google.firebase.auth.*
import com.google.firebase.database.connection.Wire
import com.google.zxing.BarcodeFormat.UPC_A
import com.google.zxing.oned.UPCAWriter
import crypto.ProviderFactory
import database.*
import editing.*
import encoding.EanWriter
import errors.OperationException
import functions.ResultSink
import futures.ResultFuture
import gateway.*
import io.flutter.embedding.engine.renderer.k_2
import io.flutter.plugin.editing.l_2
import java.lang.reflect.Proxy
import java.security.*
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Cipher
import menu.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import outcomes.*
import query.*
import recycler.*
import results.FailureResult
import sdk.SdkEnvironment
import telemetry.*
import widgets.*

@RunWith(RobolectricTestRunner::class)
class TypedDelegateTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val got = ArrayList<Any?>()
    // Records each value delivered to the sink, for tests whose target is the sink.
    private val sink = ResultSink { got += it }

    // Each captured log as priority, message and throwable; priority uses android.util.Log levels,
    // where 3 is DEBUG and 6 is ERROR.
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { listOf(it.type, it.msg, it.throwable) }

    // The int selects a target: 4 gives a main-looper Handler, 15 the SharedPreferences fetched by
    // that name, 16 a zero AtomicInteger, 24 an EanWriter and 3 an empty HashMap.
    @Test fun kindsMakeTheirTargets() {
        SdkEnvironment.initialize(ctx)
        val t = listOf(4, 15, 16, 24, 3).map { TypedDelegate(it).getTarget() }
        assertEquals(Looper.getMainLooper(), (t[0] as Handler).looper)
        // assertSame holds because Android returns one SharedPreferences instance per name.
        assertSame(ctx.getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", 0), t[1])
        assertTrue((t[2] as AtomicInteger).get() == 0 && t[3] is EanWriter && t[4] == HashMap<Any, Any>())
    }

    // accept makes one one-way transaction with code 1 on the binder, writing the ints 1 and 7,
    // and completes the task successfully with null.
    @Test fun acceptSendsTelemetry() {
        val binder = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                // Throws unless the parcel was written for TelemetryStub's descriptor.
                data.enforceInterface(TelemetryStub.DESCRIPTOR)
                // addAll returns true, which also serves as onTransact's handled result.
                return got.addAll(listOf(code, flags, data.readInt(), data.readInt()))
            }
        }
        val done = TaskCompletionSource<Any?>()
        TypedDelegate(u_2(7)).accept(TelemetryClient(binder), done)
        assertEquals(listOf(1, Binder.FLAG_ONEWAY, 1, 7, true, null), got + done.task.isSuccessful + done.task.result)
    }

    // At /a only the query that loads all data goes: it is reported as QuerySpec(p), without its
    // ordering, and removed, while the limited top stays. At / both views are reported, top
    // unchanged, and the set ends empty.
    @Test fun diffResultsRemoveQueries() {
        val tree = SyncTree { got += it }
        val p = Path("/a")
        val top = QuerySpec(p, "name", 5)
        tree.queries += listOf(QuerySpec(p, "name"), top)
        val point = SyncPoint(tree.queries.map { QueryView(it) })
        TypedDelegate(tree).applyDiffResults(p, point, null)
        assertEquals(listOf(QuerySpec(p)) to setOf(top), got to tree.queries)
        TypedDelegate(tree).applyDiffResults(Path("/"), point, null)
        assertEquals(setOf(QuerySpec(p), top) to setOf<Any>(), got.drop(1).toSet() to tree.queries)
    }

    // Traced: left is 20 minus margin 1 minus inset 5, giving 14, and right is 40 plus 2 plus 6,
    // giving 48. The parent is 100 wide with paddings 3 and 4 and reports a scroll range of 96.
    @Test fun childBounds() {
        val parent = LayoutController(ctx)
        val child = View(ctx)
        parent.setPadding(3, 0, 4, 0)
        parent.addView(child, ItemLayoutParams(20, 10).apply { leftMargin = 1; rightMargin = 2; decorInsets.set(5, 0, 6, 0) })
        parent.layout(0, 0, 100, 50)
        child.layout(20, 0, 40, 10)
        val d = TypedDelegate(parent)
        assertEquals(listOf(child, 1, 14, 48, 96), listOf(d.getChildViewAt(0), d.getChildCount(), d.getViewLeft(child), d.getViewRight(child), d.getScrollRange()))
    }

    @Test fun cursorsComeFromTheTable() {
        val host = HostView(ctx)
        val d = TypedDelegate(CursorController(host))
        val icons = listOf("resizeDownLeft", "resizeUpRight", "resizeUpLeft", "nope").map { d.setCursorType(it); host.pointerIcon.type }
        // PointerIcon types: 1016 is TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW, shared by both names of
        // that diagonal. 1017 is TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW, and an unknown name falls
        // back to 1000, TYPE_DEFAULT.
        assertEquals(listOf(1016, 1016, 1017, 1000), icons)
    }

    // onClearFailed delivers a FailureResult with code Clear Failed and the exception's message.
    @Test fun clearFailedDeliversFailure() {
        TypedDelegate(sink).onClearFailed(OperationException("boom"))
        val r = got.single() as FailureResult
        assertEquals("Clear Failed" to "boom", r.code to r.message)
    }

    // onAppCheckTokenChanged always stores the token on the connection but sends only while the
    // wire is open. A token goes out as appcheck with it, and null as unappcheck with an empty
    // body.
    @Test fun appCheckTokenIsSentWhenConnected() {
        val wire = Wire()
        val c = Connection(Logger("Connection"), wire)
        val d = TypedDelegate(Repo(Logger("Repo"), c))
        d.onAppCheckTokenChanged("t")
        assertTrue(c.appCheckToken == "t" && wire.sent.isEmpty())
        wire.open = true
        listOf("u", null).forEach(d::onAppCheckTokenChanged)
        assertEquals(listOf("appcheck" to mapOf("token" to "u"), "unappcheck" to mapOf()), wire.sent.map { it["a"] to it["b"] })
    }

    // failWithMessage fails the task with an exception carrying the message; completeWithResult
    // sets the result.
    @Test fun failAndComplete() {
        val (a, b) = List(2) { TaskCompletionSource<String?>() }
        TypedDelegate(a).failWithMessage("no")
        TypedDelegate(b).completeWithResult("yes")
        assertEquals("no" to "yes", a.task.exception!!.message to b.task.result)
    }

    // The diagnostic and code 1 are logged at DEBUG, code 7 at ERROR with its throwable; the
    // receiver ends with result code 7.
    @Test fun installResultsAreLoggedAndKept() {
        val r = ProfileInstallReceiver()
        val e = Exception()
        TypedDelegate(r).run { logDiagnosticCompressed(); onInstallResult(1, null); onInstallResult(7, e) }
        val m = listOf("DIAGNOSTIC_PROFILE_IS_COMPRESSED", "RESULT_INSTALL_SUCCESS", "RESULT_IO_EXCEPTION")
        assertEquals(listOf(listOf(3, m[0], null), listOf(3, m[1], null), listOf(6, m[2], e), 7), logs("ProfileInstaller") + r.resultCode)
    }

    @Test fun menus() {
        // Records onMenuOpened's feature id, or the second argument of any other call, and returns
        // true.
        val callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Window.Callback::class.java)) { _, m, a ->
            got += if (m.name == "onMenuOpened") a[0] else a[1]
            true
        } as Window.Callback
        val window = Robolectric.buildActivity(Activity::class.java).create().get().window
        window.callback = callback
        val menu = object : MenuModel, Menu by PopupMenu(ctx, View(ctx)).menu {
            override fun close() { got += "closed" }
        }
        val item = menu.add("a")
        var consumed = true
        val toolbar = Toolbar { consumed }
        val bar = ActionMenuView()
        val d = TypedDelegate(bar)
        fun pick() = d.onMenuItemSelected(menu, item)
        // With no listener on the bar, the pick is not consumed.
        val picks = mutableListOf(pick())
        // The relay hands picks to the toolbar, whose answer follows consumed.
        bar.J = MenuClickRelay(toolbar)
        picks += pick()
        consumed = false
        picks += pick()
        // Once the toolbar declines, its relay passes the item to the window callback, which
        // records it and returns true.
        toolbar.R = MenuClickRelay(ActionBarHost(callback))
        picks += pick()
        bar.E = PresenterCallback { it!!.close() }
        // Closing goes through the presenter callback on E, which closes the menu.
        d.closeMenu(menu)
        val w = TypedDelegate(WindowDelegate(window))
        w.onMenuModeChanged(menu, true)
        // A second close happens before the callback hears onMenuOpened with feature id 108.
        picks += w.onMenuOpened(menu)
        assertEquals(listOf(false, true, false, true, true), picks)
        assertEquals(listOf(item, "closed", "closed", 108), got)
    }

    // onResume registers the listener with the current renderer. After setRenderer and another
    // resume, it sits only on the new one. onDetach removes it, sets alpha to 0 and clears the
    // renderer.
    @Test fun imageSurfaceMovesItsListener() {
        val (old, new) = List(2) { k_2() }
        val s = ImageSurface(View(ctx), old, "l")
        val d = TypedDelegate(s)
        d.onResume()
        assertEquals(setOf("l"), old.listeners)
        d.setRenderer(new)
        d.onResume()
        assertTrue(old.listeners.isEmpty() && new.listeners == setOf("l"))
        d.onDetach()
        assertTrue(s.view.alpha == 0f && new.listeners.isEmpty() && s.renderer == null)
    }

    // Three results meet two launch records, taken in the order added: the unknown id gone is
    // warned about. The fragment w gets 7, the result code and the intent. The third result finds
    // nothing and logs that no activities were started.
    @Test fun activityResultGoesToLaunchedFragment() {
        val fm = T_2()
        fm.c.active["w"] = object : Fragment() {
            override fun s(requestCode: Int, resultCode: Int, data: Intent?) { got.addAll(listOf(requestCode, resultCode, data)) }
        }
        fm.E.add(O_2("gone", 1))
        fm.E.add(O_2("w", 7))
        val d = TypedDelegate(fm)
        val intent = Intent()
        repeat(3) { d.onActivityResult(ActivityOutcome(-1, intent)) }
        assertEquals(listOf(7, -1, intent), got)
        val warn = listOf("Activity result delivered for unknown Fragment gone", "No Activities were started for result for $d")
        assertEquals(warn, logs("FragmentManager").map { it[1] })
    }

    @Test fun cipherFromFirstWorkingProvider() {
        // A provider named GmsCore_OpenSSL that offers no algorithms; the cipher must still come
        // from the provider Cipher.getInstance picks.
        Security.addProvider(object : Provider("GmsCore_OpenSSL", "1", "offers nothing") {})
        try {
            val c = TypedDelegate(ProviderFactory()).createCipherFromProviders("AES/GCM/NoPadding") as Cipher
            assertEquals(Cipher.getInstance("AES/GCM/NoPadding").provider, c.provider)
        } finally {
            // Removed in finally so a failed assertion does not leave it installed for later
            // tests.
            Security.removeProvider("GmsCore_OpenSSL")
        }
    }

    // onResult delivers an Outcome whose value is the Empty singleton.
    @Test fun onResultDeliversEmptyOutcome() {
        TypedDelegate(sink).onResult(1)
        assertSame(Empty.INSTANCE, (got.single() as Outcome).value)
    }

    // With 15 the output matches UPCAWriter's for the same digits; with 8 it throws
    // IllegalArgumentException naming EAN_13.
    @Test fun encodesUpcAOnly() {
        val d = TypedDelegate(24)
        assertEquals(UPCAWriter().encode("03600029145", UPC_A, 0, 0), d.encodeUpcA("03600029145", 15, null))
        val e = assertThrows(IllegalArgumentException::class.java) { d.encodeUpcA("1", 8, null) }
        assertEquals("Can only encode UPC-A, but got EAN_13", e.message)
    }

    // then signs in to the app named by the AppReference with the token task's result. The request
    // is null until auth.i is set, and then carries it as languageCode.
    @Test fun signsInWithCustomToken() {
        val auth = FirebaseAuth.getInstance(AppHolder.initialize("typed-delegate", "id"))
        val token = TaskCompletionSource<Any?>().apply { setResult(TokenResult("tok")) }.task
        fun signIn() = (TypedDelegate(AppReference("typed-delegate")).then(token) as Task<*>).result as AuthResult
        assertNull(signIn().request)
        auth.i = "fr"
        val r = signIn()
        // Reset so other tests on the same FirebaseAuth instance do not inherit it.
        auth.i = null
        assertEquals("tok" to "fr", r.credential to (r.request as RequestSettings).languageCode)
    }

    @Test fun textInput() {
        val plugin = l_2(View(ctx))
        val old = plugin.h
        val d = TypedDelegate(plugin)
        val state = EditingState("abc", 0, 2)
        val config = InputConfiguration(InputConfiguration.Autofill(state))
        // After attaching, the plugin keeps the config, is listed only on its new h holding the
        // autofill state, and the old h has no listeners.
        d.attachTextInput(5, config)
        assertTrue(plugin.f === config && plugin.e!!.b == 2 && plugin.e!!.c == 5 && plugin.i && old.listeners.isEmpty())
        assertEquals(listOf(plugin) to state, plugin.h.listeners to plugin.h.state)
        // Traced through the 30 by 40 box: scale 2 with translation 10, 20 maps corners to 10..70
        // and 20..100. Scale 1 with w 2 halves x+10 and y+20, giving 5..20 and 10..30.
        val rects = listOf(2.0 to 1.0, 1.0 to 2.0).map { (k, w) ->
            d.updateComposingRect(30.0, 40.0, doubleArrayOf(k, 0.0, 0.0, 0.0, 0.0, k, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 10.0, 20.0, 0.0, w))
            plugin.m
        }
        assertEquals(listOf(Rect(10, 20, 70, 100), Rect(5, 10, 20, 30)), rects)
        val next = EditingState("xab", 1, 3)
        // The new state lands on the plugin and on h, and the flag i set by attaching is cleared.
        d.updateEditingState(next)
        assertTrue(!plugin.i && plugin.o === next && plugin.h.state === next)
    }

    // Only the first failure counts: get throws with e as its cause despite the second setFailure.
    @Test fun setFailureCompletesOnce() {
        val f = ResultFuture()
        val e = Exception()
        TypedDelegate(f).setFailure(e)
        TypedDelegate(f).setFailure(Exception())
        assertSame(e, assertThrows(Exception::class.java) { f.get() }.cause)
    }
}
