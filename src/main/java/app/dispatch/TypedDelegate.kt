/*
 * Routes callbacks from many unrelated interfaces through one class that holds a single untyped
 * target, and each override casts that target to the one type its callback needs before forwarding
 * to it. Which methods can run on a given instance therefore depends on what was stored in target,
 * since a cast that does not match throws. The int constructor builds a default target from a
 * small code table. No method reassigns target; they act only on the objects it points at.
 * Handlers cover query teardown, cursor icons, menu routing, profile install logging, cipher
 * lookup, barcode encoding, text input state and future completion.
 */
package app.dispatch

import access.TargetProvider

import activity.ActivityOutcome
import activity.ActivityResultHandler

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MenuItem
import android.view.PointerIcon
import android.view.View

import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.profileinstaller.ProfileInstallReceiver

import appbar.ActionBarHost
import appbar.WindowDelegate

import apps.AppHolder

import barcode.BitGrid

import bridge.AppReference

import checks.Assertions

import com.google.android.gms.common.api.internal.r_2
import com.google.android.gms.common.internal.u_2
import com.google.android.gms.internal.base.zac
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuth

import crypto.ProviderFactory

import database.Path
import database.Repo
import database.SyncPoint
import database.SyncTree
import database.TreeVisitor

import editing.EditingState
import editing.InputConfiguration

import encoding.EanWriter

import engines.InstanceFactory

import errors.OperationException

import functions.ResultSink

import futures.ResultFuture

import gateway.CursorController
import gateway.RequestSettings
import gateway.SettingsBuilder
import gateway.TokenResult

import io.flutter.embedding.engine.renderer.k_2

import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Security
import java.util.ArrayList
import java.util.Collections
import java.util.EnumMap
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

import javax.crypto.NoSuchPaddingException

import kotlin.math.ceil

import listeners.FailureListener

import menu.MenuCallback
import menu.MenuModel
import menu.PresenterCallback

import outcomes.Empty
import outcomes.Outcome

import profile.DiagnosticsCallback

import futures.BaseFuture
import promise.Failure

import recycler.BoundsCallback
import recycler.ItemLayoutParams
import recycler.LayoutController

import replies.ResultDispatcher

import responses.ResultCallback

import results.FailureResult

import sdk.SdkEnvironment

import support.BoundsAccumulator
import support.TokenChangeListener

import surface.PointerIconHost

import telemetry.TelemetryClient

import widgets.HostView
import widgets.ImageSurface
import widgets.IndexedMap
import widgets.MenuClickRelay
import widgets.RenderSurface

import writers.CodeWriter

class TypedDelegate(@JvmField var target: Any?) :
    RenderSurface, TokenChangeListener, r_2, TreeVisitor, TargetProvider, FailureListener, ResultCallback,
    ActivityResultHandler, MenuCallback, InstanceFactory, DiagnosticsCallback, BoundsCallback, PresenterCallback,
    CodeWriter, Continuation<Any?, Any?> {

    constructor() : this(null)
    /**
     * Picks a fresh default target from a code: 4 gives a Handler on the main looper, 15 a private
     * SharedPreferences file from the application context, 16 a counter starting at 0, 24 an
     * EanWriter, and any other code, for example 7, an empty HashMap.
     */
    constructor(i1: Int) : this(
        when (i1) {
            4 -> Handler(Looper.getMainLooper())
            15 -> SdkEnvironment.getApplicationContext()
                .getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", Context.MODE_PRIVATE)
            16 -> AtomicInteger(0)
            24 -> EanWriter(0)
            else -> HashMap<Any, Any>()
        }
    )

    override fun getTarget(): Any? = target

    /**
     * Expects o1 to be a TelemetryClient and o2 the TaskCompletionSource to finish. The target is
     * written into a parcel from the client's service and sent with code 1; the task gets its null
     * result only if that send returns without throwing.
     */
    override fun accept(o1: Any?, o2: Any?) {
        val t = o2 as TaskCompletionSource<Any?>
        val service = (o1 as TelemetryClient).service
        val parcel = service.zaa()
        zac.zab(parcel, target as u_2)
        service.zad(1, parcel)
        t.setResult(null)
    }

    /**
     * Stops listening for the SyncPoint in o1 against the SyncTree in target. An empty path h, or
     * a point with no complete view, removes and stops every query view; otherwise only the
     * complete view is handled. h must be non-null because of the !!. Always returns null.
     */
    override fun applyDiffResults(h: Path?, o1: Any?, o2: Any?): Any? {
        val t = o1 as SyncPoint
        val f1 = target as SyncTree
        if (h!!.isEmpty() || !t.hasCompleteView()) {
            for (o in t.getQueryViews()) {
                val a1 = o.querySpec
                val i = SyncTree.queryForListening(a1)
                f1.removeQuery(a1)
                f1.listenProvider.stopListening(i)
            }
        } else {
            val spec = t.getCompleteView().querySpec
            val i = SyncTree.queryForListening(spec)
            f1.removeQuery(spec)
            f1.listenProvider.stopListening(i)
        }
        return null
    }

    /**
     * Child access and scroll range both read the LayoutController in target.
     */
    override fun getChildViewAt(i1: Int): View? = (target as LayoutController).getChildAt(i1)
    override fun getChildCount(): Int = (target as LayoutController).getChildCount()

    /**
     * Measures outward past decoration and margin: left 40, inset 4 and margin 6 give 30.
     */
    override fun getViewLeft(view: View): Int {
        val p = view.layoutParams as ItemLayoutParams
        return view.left - p.decorInsets.left - p.leftMargin
    }

    /**
     * Mirrors getViewLeft: right 200, inset 4 and margin 6 give 210.
     */
    override fun getViewRight(view: View): Int {
        val p = view.layoutParams as ItemLayoutParams
        return view.right + p.decorInsets.right + p.rightMargin
    }

    /**
     * Subtracts only the right padding, so width 500 with right padding 16 gives 484 whatever the
     * left padding is.
     */
    override fun getScrollRange(): Int {
        val a1 = target as LayoutController
        return a1.width - a1.getPaddingRight()
    }

    /**
     * Sets the host view's pointer icon from a cursor name. The host is cast both to
     * PointerIconHost and to HostView, so it must be both. Several names share a value, so move
     * and allScroll, or resizeLeft and resizeRow's horizontal peers, give the same icon.
     */
    fun setCursorType(s: String?) {
        val host = (target as CursorController).host as PointerIconHost
        val basic = 1000
        // The system cursor table is built once and shared through the controller.
        if (CursorController.systemCursors == null) {
            val cursors = IndexedMap<String, Int>(0)
            cursors.put("alias", 1010)
            val allScroll = 1013
            cursors.put("allScroll", allScroll)
            cursors.put("basic", basic)
            cursors.put("cell", 1006)
            cursors.put("click", 1002)
            cursors.put("contextMenu", 1001)
            cursors.put("copy", 1011)
            val forbidden = 1012
            cursors.put("forbidden", forbidden)
            cursors.put("grab", 1020)
            cursors.put("grabbing", 1021)
            cursors.put("help", 1003)
            cursors.put("move", allScroll)
            cursors.put("none", 0)
            cursors.put("noDrop", forbidden)
            cursors.put("precise", 1007)
            cursors.put("text", 1008)
            val horizontal = 1014
            cursors.put("resizeColumn", horizontal)
            val vertical = 1015
            cursors.put("resizeDown", vertical)
            val upRight = 1016
            cursors.put("resizeDownLeft", upRight)
            val upLeft = 1017
            cursors.put("resizeDownRight", upLeft)
            cursors.put("resizeLeft", horizontal)
            cursors.put("resizeLeftRight", horizontal)
            cursors.put("resizeRight", horizontal)
            cursors.put("resizeRow", vertical)
            cursors.put("resizeUp", vertical)
            cursors.put("resizeUpDown", vertical)
            cursors.put("resizeUpLeft", upLeft)
            cursors.put("resizeUpRight", upRight)
            cursors.put("resizeUpLeftDownRight", upLeft)
            cursors.put("resizeUpRightDownLeft", upRight)
            cursors.put("verticalText", 1009)
            cursors.put("wait", 1004)
            cursors.put("zoomIn", 1018)
            cursors.put("zoomOut", 1019)
            CursorController.systemCursors = cursors
        }
        // A name missing from the table, such as a misspelled resize name, falls back to the value
        // bound to basic.
        val i1 = CursorController.systemCursors.getOrDefault(s, basic)
        host.setPointerIcon(PointerIcon.getSystemIcon((host as HostView).context, i1))
    }

    /**
     * o1 must be an OperationException; its message travels to the ResultSink inside a
     * FailureResult labelled Clear Failed.
     */
    override fun onClearFailed(o1: Any?) {
        val sink = target as ResultSink
        val error = o1 as OperationException
        ResultDispatcher.deliver(sink, FailureResult("Clear Failed", error.message))
    }

    /**
     * The new token is stored on the connection first and then acted on only while connected; when
     * disconnected nothing is sent. A non-null token is sent; a null token sends an unappcheck
     * request with an empty body.
     */
    override fun onAppCheckTokenChanged(s: String?) {
        val repo = target as Repo
        repo.logger.debug("App check token changed, triggering app check token refresh", null)
        val c = repo.connection
        c.logger.debug("App check token refreshed.", null)
        c.appCheckToken = s
        if (c.isConnected()) {
            if (s != null) {
                c.sendAppCheckToken(false)
                return
            }
            // Both checks hold by construction here: connection was just tested and the token was
            // just set to the null s.
            Assertions.hardAssert(c.isConnected(), "Must be connected to send unauth.")
            Assertions.hardAssert(c.appCheckToken == null, "App check token must not be set.")
            c.sendRequest("unappcheck", false, Collections.emptyMap<Any, Any>(), null)
        }
    }

    /**
     * This and completeWithResult settle the TaskCompletionSource in target; a task takes one
     * outcome, so only one of them should be called per target.
     */
    override fun failWithMessage(s: String?) {
        (target as TaskCompletionSource<*>).setException(Exception(s))
    }

    override fun completeWithResult(s: String?) {
        (target as TaskCompletionSource<String?>).setResult(s)
    }

    override fun logDiagnosticCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Logs the install result under its name and stores the code on the receiver in target. Codes
     * without a name, such as 9, are logged with no name but are still stored.
     */
    override fun onInstallResult(i1: Int, o1: Any?) {
        var s = ""
        when (i1) {
            1 -> s = "RESULT_INSTALL_SUCCESS"
            2 -> s = "RESULT_ALREADY_INSTALLED"
            3 -> s = "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> s = "RESULT_NOT_WRITABLE"
            5 -> s = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> s = "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> s = "RESULT_IO_EXCEPTION"
            8 -> s = "RESULT_PARSE_EXCEPTION"
            10 -> s = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> s = "RESULT_DELETE_SKIP_FILE_SUCCESS"
        }
        // Codes 6, 7 and 8 are the only paths that cast o1 to Throwable, so other codes may pass
        // any object or null.
        if (i1 == 6 || i1 == 7 || i1 == 8) {
            Log.e("ProfileInstaller", s, o1 as Throwable?)
        } else {
            Log.d("ProfileInstaller", s)
        }
        (target as ProfileInstallReceiver).resultCode = i1
    }

    /**
     * Follows the ActionMenuView's J relay to its owning Toolbar. If P.a() returns true the click
     * counts as handled; otherwise the toolbar's R relay, when set, forwards the item to its
     * ActionBarHost's window callback with feature id 0. A missing relay yields false.
     */
    override fun onMenuItemSelected(menu: MenuModel?, menuItem: MenuItem?): Boolean {
        val actionMenuView = target as ActionMenuView
        val listener = actionMenuView.J
        if (listener != null) {
            val toolbar = (listener as MenuClickRelay).owner as Toolbar
            if (toolbar.P.a()) {
                return true
            }
            val toolbarListener = toolbar.R
            if (toolbarListener != null) {
                return (((toolbarListener as MenuClickRelay).owner as ActionBarHost).windowCallback)
                    .onMenuItemSelected(0, menuItem)
            }
        }
        return false
    }

    /**
     * Hides the view, unregisters the listener from the current renderer and drops it, so a later
     * onResume finds no renderer and does nothing.
     */
    override fun onDetach() {
        val surface = target as ImageSurface
        surface.view.alpha = 0f
        surface.renderer?.g(surface.renderListener)
        surface.renderer = null
    }

    /**
     * Pops the newest launch record from the E deque and delivers the result, with the saved
     * request code, to the fragment found by its who key. An empty deque or unknown who only logs
     * a warning; in the unknown case the record stays removed.
     */
    override fun onActivityResult(o1: Any?) {
        val result = o1 as ActivityOutcome
        val f1 = target as androidx.fragment.app.T_2
        val launched = f1.E.pollLast()
        if (launched == null) {
            Log.w("FragmentManager", "No Activities were started for result for $this")
            return
        }
        val who = launched.a
        val requestCode = launched.b
        val findFragmentByWho = f1.c.v(who)
        if (findFragmentByWho == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment $who")
            return
        } else {
            findFragmentByWho.s(requestCode, result.resultCode, result.data)
        }
    }

    /**
     * Any mode change dismisses the menu, whatever z is.
     */
    override fun onMenuModeChanged(menu: MenuModel?, z: Boolean) {
        (target as WindowDelegate).dismissMenu(menu)
    }

    /**
     * Reports the menu as opened even when the window has no callback to tell.
     */
    override fun onMenuOpened(menu: MenuModel?): Boolean {
        val window = (target as WindowDelegate).window
        // 108 is the support action bar panel feature id.
        window.callback?.onMenuOpened(108, menu)
        return true
    }

    /**
     * With no E callback set on the ActionMenuView, the close is dropped.
     */
    override fun closeMenu(menu: MenuModel?) {
        val actionMenuView = target as ActionMenuView
        actionMenuView.E?.closeMenu(menu)
    }

    /**
     * Tries the two named providers in listed order, skipping any not installed, and returns the
     * first instance the factory makes; a provider that throws is passed over silently. If none
     * succeeds, the factory is called with a null provider and its exceptions reach the caller.
     * With only the second provider installed and failing, that final call decides the result.
     */
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun createCipherFromProviders(s: String?): Any? {
        val factory = target as ProviderFactory
        val array = arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL")
        val providers = ArrayList<Provider>()
        for (i in 0..1) {
            val provider = Security.getProvider(array[i])
            if (provider != null) {
                providers.add(provider)
            }
        }

        for (p in providers) {
            try {
                return factory.getInstance(s, p)
            } catch (e: Exception) { }
        }

        return factory.getInstance(s, null)
    }

    /**
     * Ignores o1 and reports success to the ResultSink as an Outcome wrapping Empty.INSTANCE.
     */
    override fun onResult(o1: Any?) {
        val sink = target as ResultSink
        sink.invoke(Outcome(Empty.INSTANCE))
    }

    /**
     * Re-registers the render listener with the current renderer, if any; onDetach and setRenderer
     * are the places that unregister it.
     */
    override fun onResume() {
        val surface = target as ImageSurface
        surface.renderer?.a(surface.renderListener)
    }

    /**
     * Unregisters from the old renderer before swapping but does not register with the new one;
     * that waits for the next onResume.
     */
    override fun setRenderer(renderer: k_2?) {
        val surface = target as ImageSurface
        surface.renderer?.g(surface.renderListener)
        surface.renderer = renderer
    }

    /**
     * Only code 15 is encoded: s gets a leading 0, so 12345678901 becomes 012345678901, and goes
     * to the EanWriter with 8. Any other code throws IllegalArgumentException naming the code.
     */
    override fun encodeUpcA(s: String?, i1: Int, enumMap: EnumMap<*, *>?): BitGrid? {
        return if (i1 == 15) {
            val f1 = target as EanWriter
            f1.encode("0" + s.toString(), 8, enumMap)
        } else {
            throw IllegalArgumentException(
                "Can only encode UPC-A, but got " + androidx.datastore.preferences.protobuf.f_2.A(i1)
            )
        }
    }

    /**
     * Takes the TokenResult from the finished task, where reading result throws if the task
     * failed, and starts a request on the FirebaseAuth instance for the app named by target.
     * Settings are built only when the instance's i language code is set; otherwise null is
     * passed.
     */
    override fun then(task: Task<Any?>): Any? {
        val result = task.result as TokenResult
        val instance = FirebaseAuth.getInstance(AppHolder.byName((target as AppReference).appName))
        val token = result.token
        com.google.android.gms.common.internal.E_2.f(token)
        com.google.android.gms.common.internal.E_2.d(token)
        val languageCode = instance.i
        val settings: RequestSettings?
        if (languageCode != null) {
            settings = RequestSettings(SettingsBuilder())
            settings.languageCode = languageCode
        } else {
            settings = null
        }
        return instance.e.zza(instance.a_2, settings, token)
    }

    /**
     * Switches the editing plugin in target to a new client: d clears prior state, the
     * configuration and a new k_2 record are stored, and the holder h is replaced by one seeded
     * from the autofill edit state. The old h gets e(l2) before replacement and the new one a(l2)
     * last. f1 must be non-null. Setting i makes the next updateEditingState restart input.
     */
    fun attachTextInput(i1: Int, f1: InputConfiguration?) {
        val l2 = target as io.flutter.plugin.editing.l_2
        l2.d()
        l2.f = f1
        l2.e = io.flutter.plugin.editing.k_2(2, i1, 0)
        l2.h.e(l2)
        val autofill = f1!!.autofill
        l2.h = io.flutter.plugin.editing.g_2(if (autofill != null) autofill.editState else null, l2.a)
        l2.e(f1)
        l2.i = true
        if (l2.e!!.b == 3)
            l2.p = false
        l2.m = null
        l2.h.a(l2)
    }

    /**
     * Computes the composing rectangle in pixels from a 4x4 column-major transform; z is true only
     * when arr[3] and arr[7] are 0 and arr[15] is 1. dArr holds minX, maxX, minY, maxY, seeded
     * with the translated origin, and the accumulator is given the other three corners of the d by
     * d2 box.
     */
    fun updateComposingRect(d: Double, d2: Double, arr: DoubleArray) {
        val l2 = target as io.flutter.plugin.editing.l_2
        val dArr = DoubleArray(4)
        var z = true
        if (arr[3] != 0.0 || arr[7] != 0.0 || arr[15] != 1.0) {
            z = false
        }
        dArr[0] = arr[12] / arr[15]
        dArr[1] = dArr[0]
        dArr[2] = arr[13] / arr[15]
        dArr[3] = dArr[2]
        val c = BoundsAccumulator(z, arr, dArr)
        c.include(d, 0.0)
        c.include(d, d2)
        c.include(0.0, d2)
        val f = l2.a.context.resources.displayMetrics.density.toDouble()
        // Density scales to pixels, truncating left and top and rounding right and bottom up:
        // density 2 with x from 10.3 to 20.2 gives left 20 and right 41.
        l2.m = Rect((dArr[0] * f).toInt(), (dArr[2] * f).toInt(), ceil(dArr[1] * f).toInt(), ceil(dArr[3] * f).toInt())
    }

    /**
     * Stores the new state and pushes it to holder h, first deciding whether input must restart.
     * When no restart is pending and the old state had a non-empty composing range, a restart is
     * flagged if the new range differs in length or any character; both composing ab clears it. o1
     * must be non-null on that path.
     */
    fun updateEditingState(o1: EditingState?) {
        val l2 = target as io.flutter.plugin.editing.l_2
        val view = l2.a
        if (!l2.i) {
            val o2 = l2.o
            if (o2 != null) {
                val i1 = o2.composingStart
                if (i1 >= 0) {
                    val i12 = o2.composingEnd
                    if (i12 > i1) {
                        val i13 = i12 - i1
                        val i14 = o1!!.composingEnd
                        val i15 = o1.composingStart
                        var z = true
                        // Ranges of length 2 and 3 skip the character loop and keep z true.
                        if (i13 == i14 - i15) {
                            var i16 = 0
                            while (true) {
                                if (i16 >= i13) {
                                    z = false
                                    break
                                } else if (o2.text!![i1 + i16] != o1.text!![i15 + i16]) {
                                    break
                                } else {
                                    i16++
                                }
                            }
                        }
                        l2.i = z
                    }
                }
            }
        }
        l2.o = o1
        l2.h.f(o1)
        // Restart runs only after the new state is stored and passed to h, and the flag is then
        // cleared.
        if (l2.i) {
            l2.b.restartInput(view)
            l2.i = false
        }
    }

    /**
     * Completion runs only when casValue reports the Failure was set in place of a null value, so
     * a future already holding a value is left as is.
     */
    fun setFailure(e: Exception?) {
        val future = target as ResultFuture
        val failure = Failure(e)
        if (BaseFuture.atomicHelper.casValue(future, null, failure)) {
            BaseFuture.complete(future)
        }
    }

    companion object {
        @JvmField
        @Volatile
        var instance: TypedDelegate? = null
    }

}
