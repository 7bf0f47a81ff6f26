package app.tasks

import app.dispatch.TypedDelegate
import app.platform.bridge.DeferredProvider
import app.platform.bridge.ProviderSet
import channels.ResultChannel
import codeless.TextFieldTracker
import core.SdkState
import credentials.CallbackResult
import credentials.CredentialCallback
import data.DatabaseConstants
import deps.Dependency
import errors.CallbackError
import errors.CredentialError
import errors.ResponseError
import events.AccessTokenAppId
import events.AppEvent
import events.EventLogger
import events.EventQueue
import events.EventStore
import events.FlushBehavior
import events.FlushReason
import fonts.TypefaceCallback
import futures.BaseFuture
import indexing.IndexingEvents
import indexing.IndexingTask
import indexing.ViewIndexer
import inject.EventSink
import inject.ValueProvider
import messages.Envelope
import providers.ProviderController
import refresh.RefreshResult
import registry.InstanceRegistry
import requests.RequestController
import results.OperationResult
import crash.CrashShield
import sdk.AccessToken
import sdk.AccessTokenStore
import sdk.ApiResponse
import sdk.RequestBatch
import sdk.RequestCallback
import sdk.SdkEnvironment as SdkExecutors
import sdk.TokenRefreshState
import signals.Signal
import suggest.PredictionHistory
import futures.ResultFuture
import threading.ThreadConfig

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.util.Pair
import android.view.View
import android.widget.EditText

import com.google.android.gms.tasks.TaskCompletionSource

import java.io.InputStream
import java.io.OutputStream
import java.util.Date
import java.util.Timer
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref

import org.apache.tika.embedder.ExternalEmbedder

/**
 * Runs one of thirty actions chosen by kind: 0 to 28 each have their own branch, and every other
 * value runs the view indexer branch. Each branch casts target and argument to the types it needs,
 * so a caller must pair each kind with matching objects or the cast throws ClassCastException when
 * run() executes, not at construction.
 */
class TaskRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as TypefaceCallback).onTypefaceLoaded(argument as Typeface?)
            1 -> {
                val resolver = target as DeferredProvider
                val value = argument as ValueProvider
                // DeferredProvider.NOT_PROVIDED marks a resolver that has not received a value
                // yet, so a second provide with the same resolver fails here before any state
                // changes.
                check(resolver.delegate === DeferredProvider.NOT_PROVIDED) { "provide() can be called only once." }
                var sink: EventSink?
                synchronized(resolver) {
                    sink = resolver.handler
                    resolver.handler = null
                    resolver.delegate = value
                }
                sink!!.deliver(value)
            }
            2 -> {
                val container = target as ProviderSet
                val supplied = argument as ValueProvider
                synchronized(container) {
                    // A null values list means the set is not resolved yet, so the provider is
                    // queued in pendingProviders. Once values exists, the provider is resolved at
                    // once with get() and its result is added directly.
                    if (container.values == null) {
                        container.pendingProviders.add(supplied)
                    } else {
                        container.values.add(supplied.get())
                    }
                }
            }
            3 -> {
                val config = target as ThreadConfig
                val inner = argument as Runnable
                // Priority and StrictMode policy are applied to whichever thread runs this
                // runnable, before the inner runnable starts, and they stay in effect on that
                // thread afterwards. No policy is set when threadPolicy is null.
                Process.setThreadPriority(config.priority)
                config.threadPolicy?.let {
                    StrictMode.setThreadPolicy(it)
                }
                inner.run()
            }
            4 -> {
                val callable = target as Callable<*>
                val task = argument as TypedDelegate
                try {
                    val result = callable.call()
                    val future = task.target as ResultFuture
                    // The compare-and-set below treats null as "not yet completed", so a null
                    // result is stored as BaseFuture.NULL_VALUE to keep it distinct from that
                    // state.
                    val resultOrNull = result ?: BaseFuture.NULL_VALUE
                    // Only the first writer moves the future away from null. If the future was
                    // already completed or cancelled, the call's result is dropped and complete is
                    // not run again.
                    if (BaseFuture.ATOMIC_HELPER.casValue(future, null, resultOrNull)) {
                        BaseFuture.complete(future)
                    }
                } catch (throwable: Exception) {
                    task.setFailure(throwable)
                }
            }
            5 -> (target as ResultChannel).send((argument as Envelope).payload)
            6 -> (target as ResultChannel).send((argument as Signal).value)
            7 -> (target as TaskCompletionSource<OperationResult>).trySetResult(argument as OperationResult)
            8 -> ExternalEmbedder.a(target as InputStream, argument as OutputStream?)
            9 -> {
                val registry = target as InstanceRegistry
                val source = argument as TaskCompletionSource<Any?>
                try {
                    // Shutdown runs before the static instances map is cleared. If shutdown
                    // throws, the map is left as it is and the source fails with that exception.
                    registry.shutdown()
                    InstanceRegistry.instances.clear()
                    source.setResult(null)
                } catch (exception: Exception) {
                    source.setException(exception)
                }
            }
            10 -> {
                val id = target as String
                val source = argument as TaskCompletionSource<Any?>
                try {
                    Dependency.getInstance(id).let {
                        try {
                            // An IllegalStateException from delete is ignored, so the source still
                            // completes with null. Any other exception, including one from
                            // getInstance, fails the source.
                            it.delete()
                        } catch (e: IllegalStateException) { }

                    }
                    source.setResult(null)
                } catch (throwable: Exception) {
                    source.setException(throwable)
                }
            }
            // The error passed on is the current element of the shared reference, read when this
            // runs rather than when the runnable was built.
            11 -> (target as CredentialCallback).onError((argument as Ref.ObjectRef<*>).element)
            12 -> (target as CredentialCallback).onError(CredentialError((argument as Exception).message))
            13 -> {
                val constants = target as DatabaseConstants
                val source = argument as TaskCompletionSource<Any?>
                try {
                    constants.release()
                    source.setResult(null)
                } catch (exception: Exception) {
                    source.setException(exception)
                }
            }
            14 -> (target as CredentialCallback).onError(argument)
            15 -> (target as RequestController).getCallback().onResult(argument as CallbackResult)
            16 -> (target as RequestController).getCallback().onError((argument as Ref.ObjectRef<*>).element)
            17 -> (target as RequestController).getCallback().onError(argument as CallbackError)
            18 -> {
                val results = target as ArrayList<Pair<RequestCallback, *>>
                val batch = argument as RequestBatch
                // Every request callback is invoked with its response before any token refresh
                // state is handled below.
                for (pair in results) {
                    pair.first.onCompleted(pair.second as ApiResponse)
                }
                val refreshStates = batch.callbacks
                for (element in refreshStates) {
                    val state = element as TokenRefreshState
                    val refreshResult = state.refreshResult
                    val accessToken = state.accessToken
                    val permissionsCallSucceeded = state.permissionsCallSucceeded
                    val permissions = state.permissions
                    val declinedPermissions = state.declinedPermissions
                    val expiredPermissions = state.expiredPermissions
                    val refreshInProgress = state.owner.refreshInProgress
                    val refreshedToken = refreshResult.token
                    val expiresAt = refreshResult.expiresAt
                    val dataAccessExpirationTime = refreshResult.dataAccessExpirationTime
                    val graphDomain = refreshResult.graphDomain
                    try {
                        val tokenManager = AccessTokenStore.shared.tokenManager()
                        // When there is no current token, or it belongs to another user, the state
                        // is skipped. The continue still passes through the finally block, so
                        // refreshInProgress is cleared in that case too.
                        if (tokenManager.currentAccessToken == null || tokenManager.currentAccessToken?.userId != accessToken.userId) {
                            continue
                        }
                        // A new token is built only if the permissions call succeeded, a new token
                        // string arrived, or an absolute expiry was given. A nonzero expiresIn
                        // alone does not trigger a rebuild.
                        if (permissionsCallSucceeded.get() || refreshedToken != null || expiresAt != 0) {
                            val newExpires: Date =
                                if (expiresAt != 0) {
                                    Date(expiresAt.toLong() * 1000L)
                                } else if (refreshResult.expiresIn != 0) {
                                    Date(System.currentTimeMillis() + refreshResult.expiresIn * 1000L)
                                } else {
                                    accessToken.expires
                                }
                            // Each field falls back to the old token's value when nothing new
                            // arrived. The permission lists are replaced only when the permissions
                            // call succeeded, and the last-refresh time is set to now.
                            val newToken = AccessToken(
                                refreshedToken ?: accessToken.token,
                                accessToken.applicationId,
                                accessToken.userId,
                                if (!permissionsCallSucceeded.get()) accessToken.permissions else permissions,
                                if (!permissionsCallSucceeded.get()) accessToken.declinedPermissions else declinedPermissions,
                                if (!permissionsCallSucceeded.get()) accessToken.expiredPermissions else expiredPermissions,
                                accessToken.source,
                                newExpires,
                                Date(),
                                dataAccessExpirationTime?.let {
                                    Date(
                                        it.toLong() * 1000L
                                    )
                                }
                                    ?: accessToken.dataAccessExpirationTime,
                                graphDomain ?: accessToken.graphDomain)
                            AccessTokenStore.shared.tokenManager().setCurrentAccessToken(newToken, true)
                        }
                    } finally {
                        // Runs on every path, including the skip and any exception, so a failed
                        // update cannot leave the owner marked as refreshing.
                        refreshInProgress.set(false)
                    }
                }
            }
            19 -> (target as ProviderController).getCallback().onResult(argument as CallbackResult)
            20 -> (target as ProviderController).getCallback().onError((argument as Ref.ObjectRef<*>).element)
            21 -> (target as ProviderController).getCallback().onError(argument as CallbackError)
            22 -> (target as ProviderController).getCallback().onError(argument as ResponseError)
            23 -> {
                val accessTokenAppId = target as AccessTokenAppId
                val event = argument as AppEvent
                // This CrashShield pattern repeats in later branches. If the class is already
                // marked as crashing, the branch does nothing, and any Throwable inside the branch
                // is passed to CrashShield.handle instead of propagating.
                if (CrashShield.isCrashing(EventQueue::class.java)) {
                    return
                }
                try {
                    // The store is locked while the event is added. If there are no session events
                    // for this id, the event is silently dropped.
                    synchronized(EventQueue.store) {
                        EventQueue.store.getSessionEvents(accessTokenAppId)?.add(event)
                    }

                    // With explicit-only flushing, or at most 100 stored events, a flush is only
                    // scheduled. For example, 101 events under any other behavior triggers an
                    // immediate flush with reason EVENT_THRESHOLD.
                    if (SdkState.flushBehavior() == FlushBehavior.EXPLICIT_ONLY ||
                        EventQueue.store.eventCount() <= 100) {
                        // The null check keeps at most one delayed flush pending. A later event in
                        // the 15-second window reuses the one already scheduled.
                        if (EventQueue.scheduledFlush == null) {
                            EventQueue.scheduledFlush =
                                EventQueue.scheduler.schedule(
                                    EventQueue.flushRunnable, 15, TimeUnit.SECONDS)
                        }
                    } else {
                        EventQueue.flush(FlushReason.EVENT_THRESHOLD)
                    }
                } catch (throwable: Throwable) {
                    CrashShield.handle(throwable, EventQueue::class.java)
                }
            }
            24 -> {
                val accessTokenAppId = target as AccessTokenAppId
                val sessionEvents = argument as events.SessionEvents
                if (CrashShield.isCrashing(EventQueue::class.java)) {
                    return
                }
                try {
                    // Hands the session events for this app id to EventStore.persistEvents,
                    // guarded by the same crash handling as the enqueue branch.
                    EventStore.persistEvents(accessTokenAppId, sessionEvents)
                } catch (throwable: Throwable) {
                    CrashShield.handle(throwable, EventQueue::class.java)
                }
            }
            25 -> {
                val applicationContext = target as Context
                val logger = argument as EventLogger
                val params = Bundle()
                // The two arrays are parallel, and the class name at each index pairs with the
                // event name and bit at the same index.
                val kitClassNames = arrayOf(
                    "com.facebook.core.Core",
                    "com.facebook.login.Login",
                    "com.facebook.share.Share",
                    "com.facebook.places.Places",
                    "com.facebook.messenger.Messenger",
                    "com.facebook.applinks.AppLinks",
                    "com.facebook.marketing.Marketing",
                    "com.facebook.gamingservices.GamingServices",
                    "com.facebook.all.All",
                    "com.android.billingclient.api.BillingClient",
                    "com.android.vending.billing.IInAppBillingService"
                )
                val kitEventNames = arrayOf(
                    "core_lib_included",
                    "login_lib_included",
                    "share_lib_included",
                    "places_lib_included",
                    "messenger_lib_included",
                    "applinks_lib_included",
                    "marketing_lib_included",
                    "gamingservices_lib_included",
                    "all_lib_included",
                    "billing_client_lib_included",
                    "billing_service_lib_included"
                )
                var kitStatus = 0
                var i = 0
                var shift = 1
                // The post-increment runs the body 11 times with indexes 0 to 10, and the bit for
                // index n is 1 shl n. For example, if only the first and third classes load,
                // kitStatus is 1 or 4, which is 5.
                while (i++ <= 10) {
                    val kitClassName = kitClassNames[i - 1]
                    val kitEventName = kitEventNames[i - 1]
                    try {
                        // A class that cannot be loaded is treated as absent: no parameter is put
                        // and its bit stays clear.
                        Class.forName(kitClassName)
                        params.putInt(kitEventName, 1)
                        kitStatus = kitStatus or shift
                    } catch (e: ClassNotFoundException) { }
                    shift = shift shl 1
                }
                val sharedPrefs =
                    applicationContext.getSharedPreferences(
                        "com.facebook.sdk.appEventPreferences",
                        Context.MODE_PRIVATE)
                val lastResults = sharedPrefs.getInt("kitsBitmask", 0)
                // The event is logged only when the bitmask differs from the stored one. On a
                // first run where no class is found, 0 equals the default 0, so nothing is logged
                // or saved.
                if (lastResults != kitStatus) {
                    sharedPrefs.edit().putInt("kitsBitmask", kitStatus).apply()
                    logger.logSdkEvent("fb_sdk_initialize", params)
                }
            }
            26 -> {
                val root = target as View
                val manager = argument as TextFieldTracker
                if (CrashShield.isCrashing(TextFieldTracker::class.java)) {
                    return
                }
                try {
                    // Views that are not EditText are ignored. Only text fields are handed to the
                    // tracker.
                    if (root !is EditText) return
                    manager.track(root)
                } catch (throwable: Throwable) {
                    CrashShield.handle(throwable, TextFieldTracker::class.java)
                }
            }
            27 -> {
                val eventId = target as Int
                val processedEvents = argument as List<String>
                // Only ids that are tracked and not in the ignored set are handled. Every other id
                // leaves the history untouched.
                if (eventId !in PredictionHistory.ignoredIds && eventId in PredictionHistory.trackedIds) {
                    // The retry count caps re-queuing. For example, at count 4 the events are
                    // re-queued and the count becomes 5, and the next call clears the pending list
                    // and resets the count to 0.
                    if (PredictionHistory.retryCount >= 5) {
                        PredictionHistory.pendingEvents().clear()
                        PredictionHistory.retryCount = 0
                    } else {
                        // Inserting at index 0 puts the re-queued events ahead of any events
                        // already pending.
                        PredictionHistory.pendingEvents().addAll(0, processedEvents)
                        PredictionHistory.retryCount++
                    }
                }
            }
            28 -> {
                val eventName = target as String
                val params = argument as Bundle
                if (CrashShield.isCrashing(IndexingEvents::class.java)) {
                    return
                }
                try {
                    val context = SdkExecutors.getApplicationContext()
                    // A new logger is created for every event, using the application context from
                    // SdkExecutors.
                    val logger =
                        EventLogger(context, null)
                    logger.logEvent(eventName, params)
                } catch (throwable: Throwable) {
                    CrashShield.handle(throwable, IndexingEvents::class.java)
                }
            }
            else -> {
                val viewIndexer = target as ViewIndexer
                val job = argument as IndexingTask
                if (CrashShield.isCrashing(ViewIndexer::class.java)) {
                    return
                }
                try {
                    try {
                        // Cancelling the previous timer and clearing lastSnapshot keeps a single
                        // periodic job per indexer, and the new job starts without a previous
                        // snapshot.
                        viewIndexer.indexingTimer?.cancel()
                        viewIndexer.lastSnapshot = null
                        val newTimer = Timer()

                        // Run the indexing job initially, then get re-run periodically on a timer
                        newTimer.scheduleAtFixedRate(job, 0L, 1000L)
                        // The timer is stored so that the next run of this branch can cancel it.
                        viewIndexer.indexingTimer = newTimer
                    } catch (e: Exception) {
                        // Exceptions while scheduling are only logged. The outer catch passes any
                        // other Throwable, such as an Error, to CrashShield.
                        Log.e(ViewIndexer.TAG, "Error scheduling indexing job", e)
                    }
                } catch (throwable: Throwable) {
                    CrashShield.handle(throwable, ViewIndexer::class.java)
                }
            }
        }
    }
}
