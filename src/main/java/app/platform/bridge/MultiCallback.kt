/*
 * Adapts one object to several callback interfaces, and each method casts target and payload to
 * the types it needs, so an instance only works for the callback its constructor arguments were
 * built for, and a mismatch throws a ClassCastException. Only createComponent and onComplete
 * branch on kind; the event, login, file, session and reply paths ignore it. Task completion
 * reports once through a shared boolean flag, while the reply path fills a shared result reference
 * and releases a latch that another thread waits on.
 */
package app.platform.bridge

import analytics.Analytics
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Trace
import android.text.TextUtils
import android.view.View
import assets.AssetManagerAsset
import assets.AssetSource
import background.BackgroundTask
import callbacks.LoginCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar
import config.DeviceConfig
import converters.PayloadConverter
import core.Dependency
import crash.CrashShield
import deferred.Event
import deferred.EventSink
import errors.ErrorConverter
import executors.ExecutorProvider
import files.FileCallback
import info.ComponentInfo
import io.flutter.plugins.firebase.database.FlutterError
import io.flutter.plugins.firebase.database.TransactionHandlerResult
import kotlin.jvm.internal.Ref
import login.LoginHandler
import login.LoginRequest
import login.LoginScreen
import messaging.ReplyListener as ErrorListener
import payloads.TaskPayload
import app.callbacks.TaskCompletion
import sdk.SdkEnvironment as SdkRuntime
import sdk.UserSettings
import transactions.ResultHolder
import utility.AccessTokenUtil
import utility.Session
import utility.TokenCallback
import java.io.File
import java.util.HashSet
import java.util.concurrent.Executor

/** Callback shared by several listeners; [kind] selects the behaviour where it differs. */
class MultiCallback(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val payload: Any?) : EventSink, OnCompleteListener<Any?>,
    ErrorListener, ComponentRegistrar, FileCallback, TokenCallback {

    /**
     * Fans one event out to two sinks, target first and payload second; if the first sink throws,
     * the second never receives the event.
     */
    override fun onEvent(event: Event) {
        val sink1 = target as EventSink
        val sink2 = payload as EventSink
        sink1.onEvent(event)
        sink2.onEvent(event)
    }

    /**
     * Kind 8 builds named device information, kind 9 wraps another factory in a trace section, and
     * every other kind builds an executor provider from two keyed executors.
     */
    override fun createComponent(container: ComponentContainer): Any? {
        when (kind) {
            8 -> {
                val name = target as String
                val deviceConfig = payload as DeviceConfig
                val context = container.get(Context::class.java) as Context
                // The device config's kind picks the value: 17 is the target SDK, 18 is the
                // minimum SDK, 19 is the device type, and any other kind is the installer package.
                // A missing applicationInfo or installer, or a minimum SDK asked below API 24,
                // where applicationInfo has none, yields "".
                val value = when (deviceConfig.kind) {
                    17 -> context.applicationInfo?.targetSdkVersion?.toString() ?: ""
                    18 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) context.applicationInfo?.minSdkVersion?.toString() ?: "" else ""
                    19 -> {
                        val sdkInt = Build.VERSION.SDK_INT
                        val packageManager = context.packageManager
                        // The feature checks run in a fixed order and the first match wins, so a
                        // device reporting both the television and watch features is reported as
                        // "tv".
                        if (packageManager.hasSystemFeature("android.hardware.type.television")) {
                            "tv"
                        } else {
                            if (packageManager.hasSystemFeature("android.hardware.type.watch")) {
                                "watch"
                            } else {
                                if (packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                                    "auto"
                                } else {
                                    // The embedded feature is only checked from API 26 on, so an
                                    // older device with none of the earlier features yields "".
                                    if (sdkInt >= Build.VERSION_CODES.O) {
                                        if (packageManager.hasSystemFeature("android.hardware.type.embedded")) "embedded" else ""
                                    } else {
                                        ""
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        // A null installer name leaves the value as "" without calling the
                        // registrar helper.
                        val installingPackageName = context.packageManager.getInstallerPackageName(context.packageName)
                        if (installingPackageName != null) FirebaseCommonRegistrar.a(installingPackageName) else ""
                    }
                }
                return ComponentInfo(name, value)
            }
            9 -> {
                val sectionName = target as String
                val componentTask = payload as ComponentTask
                try {
                    // Ending the section in the finally block keeps begin and end paired even when
                    // the wrapped factory throws, so no section is left open on this thread.
                    Trace.beginSection(sectionName)
                    return componentTask.factory.createComponent(container)
                } finally {
                    Trace.endSection()
                }
            }
            else -> {
                // The Dependency is fetched by class and the two executors by key, then passed to
                // the provider in that order.
                val executorKey1 = target as ComponentKey
                val executorKey2 = payload as ComponentKey
                return ExecutorProvider(container.get(Dependency::class.java) as Dependency, container.getByKey(executorKey1) as Executor, container.getByKey(executorKey2) as Executor)
            }
        }
    }

    /**
     * Here target holds the result receiver or once-flag and payload holds the value or callback,
     * whatever the local names suggest.
     */
    override fun onComplete(task: Task<Any?>) {
        val functionName = payload
        val result = target
        when (kind) {
            2 -> {
                // Kind 2 delivers the converted payload on success, not the task's own result; on
                // failure the task exception is converted into the error reply.
                result as TaskCompletion
                functionName as TaskPayload
                if (task.isSuccessful) {
                    result.success(PayloadConverter.convert(functionName))
                    return
                }
                result.error(ErrorConverter.fromException(task.exception))
                return
            }
            4 -> {
                result as Ref.BooleanRef
                functionName as (Result<Unit>) -> Unit
                // The shared flag makes the callback fire at most once: the first completion sets
                // it, and any later completion sharing the same flag returns without calling.
                // Kinds 4, 5 and the default differ only in the fallback message and how the error
                // is wrapped.
                if (!result.element) {
                    result.element = true
                    if (task.isSuccessful) {
                        functionName.invoke(Result.success(Unit))
                        return
                    }
                    // A failed task with no exception still reports a failure, using this fallback
                    // message.
                    val error = task.exception ?: Exception("Unknown error setting value with priority")
                    functionName.invoke(Result.failure(FlutterError("firebase_database", error.message, null)))
                    return
                }
                return
            }
            5 -> {
                result as Ref.BooleanRef
                functionName as (Result<Unit>) -> Unit
                if (!result.element) {
                    result.element = true
                    if (task.isSuccessful) {
                        functionName.invoke(Result.success(Unit))
                        return
                    }
                    // Unlike the other kinds, setPriority errors are printed to standard output
                    // and passed to the callback as the raw exception rather than as a
                    // FlutterError.
                    val error2 = task.exception ?: Exception("Unknown error setting priority")
                    val message = "Firebase Database setPriority error: " + error2.message
                    println(message)
                    functionName.invoke(Result.failure(error2))
                    return
                }
                return
            }
            else -> {
                result as Ref.BooleanRef
                functionName as (Result<Unit>) -> Unit
                if (!result.element) {
                    result.element = true
                    if (task.isSuccessful) {
                        functionName.invoke(Result.success(Unit))
                        return
                    }
                    val error3 = task.exception ?: Exception("Unknown error setting value")
                    functionName.invoke(Result.failure(FlutterError("firebase_database", error3.message, null)))
                    return
                }
                return
            }
        }
    }

    /**
     * Clears the pending token holder first so its callback cannot fire again and hides the
     * progress bar, then uses the returned bundle to finish, look up the user id, complete, or
     * record missing permissions. A null bundle just finishes the view.
     */
    override fun handleLoginResult(permissions: Bundle?) {
        val handler = target as LoginHandler
        val request = payload as LoginRequest
        val tokenHolder = handler.tokenHolder
        tokenHolder?.callback = null
        handler.tokenHolder = null
        val viewBinding = handler.view().binding
        if (viewBinding != null) {
            (viewBinding.host as LoginScreen).progressBar.visibility = View.GONE
        }
        if (permissions != null) {
            // Absent permission lists count as empty, so a request with no permissions always
            // passes the containsAll check below.
            val list = permissions.getStringArrayList("com.facebook.platform.extra.PERMISSIONS") ?: emptyList<String>()
            val set = request.permissions ?: emptySet<String>()
            val idToken = permissions.getString("com.facebook.platform.extra.ID_TOKEN")
            // An openid request without a non-empty ID token ends the flow here, before any
            // permission comparison.
            if (set.contains("openid") && (idToken == null || idToken.isEmpty())) {
                handler.view().finish()
                return
            }
            if (list.containsAll(set)) {
                val userId = permissions.getString("com.facebook.platform.extra.USER_ID")
                // With every permission granted but no user id, the spinner is shown again and the
                // id is fetched with the access token; LoginCallback continues the flow, so this
                // method returns without finishing. checkNotNull throws if the bundle has no
                // access token.
                if (userId == null || userId.isEmpty()) {
                    val viewBinding2 = handler.view().binding
                    if (viewBinding2 != null) {
                        (viewBinding2.host as LoginScreen).progressBar.visibility = View.VISIBLE
                    }
                    val accessToken = checkNotNull(permissions.getString("com.facebook.platform.extra.ACCESS_TOKEN"))
                    AccessTokenUtil.queryWithToken(accessToken, LoginCallback(permissions, handler, request, 2))
                    return
                }
                handler.finishLogin(request, permissions)
                return
            }
            // Collects requested permissions the bundle did not grant. Example: requested {email,
            // public_profile} and granted [public_profile] gives {email}, added as the extra
            // "new_permissions" = "email".
            val hashSet = HashSet<String>()
            for (obj in set) {
                if (!list.contains(obj)) {
                    hashSet.add(obj)
                }
            }
            if (hashSet.isNotEmpty()) {
                handler.addExtra("new_permissions", TextUtils.join(",", hashSet))
            }
            // The request now holds only the missing permissions, replacing its original set,
            // before the view finishes.
            request.permissions = hashSet
            handler.view().finish()
            return
        }
        handler.view().finish()
    }

    /**
     * Source and file are both set before the asset's callback runs, so the callback sees both;
     * with no callback the asset is just updated.
     */
    override fun onFileDownloaded(file: File) {
        val asset = target as AssetManagerAsset
        val source = payload as AssetSource
        asset.source = source
        asset.file = file
        val callback = asset.callback
        callback?.run()
    }

    /**
     * Queues the background task only when the session and the user setting are both enabled, and
     * only while Analytics.started is still false.
     */
    fun startSessionIfEnabled() {
        val session = target as Session?
        val applicationId = payload as String?
        if (CrashShield.isCrashing(Analytics::class.java)) {
            return
        }
        try {
            var settingEnabled = false
            // A null session counts as disabled.
            val enabled = session?.enabled == true
            // If UserSettings is marked as crashing, settingEnabled stays false; a throw while
            // reading the setting goes to CrashShield and also leaves it false.
            if (!CrashShield.isCrashing(UserSettings::class.java)) {
                try {
                    UserSettings.ensureInitialized()
                    settingEnabled = UserSettings.setting.isEnabled()
                } catch (th: Throwable) {
                    CrashShield.handleThrowable(th, UserSettings::class.java)
                }
            }
            if (enabled && settingEnabled) {
                if (!CrashShield.isCrashing(Analytics)) {
                    try {
                        // The flag is set before scheduling, so a later caller sees it and does
                        // not queue a second task; it stays set even if execute throws.
                        if (!Analytics.started) {
                            Analytics.started = true
                            SdkRuntime.getExecutor().execute(BackgroundTask(applicationId, 1))
                        }
                    } catch (th: Throwable) {
                        CrashShield.handleThrowable(th, Analytics)
                    }
                }
            }
        } catch (th2: Throwable) {
            // Any other throw goes to CrashShield under the Analytics class instead of reaching
            // the caller.
            CrashShield.handleThrowable(th2, Analytics::class.java)
        }
    }

    /**
     * Each branch below stores a value in resultRef before counting down the latch, so the waiting
     * thread reads it only after it is set.
     */
    override fun handleReply(message: Any?) {
        val resultHolder = target as ResultHolder
        val resultRef = resultHolder.resultRef
        val latch = resultHolder.latch
        val channelName = payload as String?
        if (message is List<*>) {
            if (message.size > 1) {
                val error = FlutterError(message[0] as String, message[1] as String, message[2] as String?)
                val result = Result.failure<TransactionHandlerResult>(error)
                // A failure result always has an exception, so error branches store the fallback
                // TransactionHandlerResult(null, true, true) rather than a null value.
                if (result.exceptionOrNull() == null) {
                    resultRef.element = result.getOrNull()
                } else {
                    resultRef.element = TransactionHandlerResult(null, true, true)
                }
                latch.countDown()
                return
            }
            // A null result breaks the non-null return contract, so it is stored as the same
            // fallback.
            if (message[0] == null) {
                val error2 = FlutterError("null-error", "Flutter api returned null value for non-null return value.", "")
                val result2 = Result.failure<TransactionHandlerResult>(error2)
                if (result2.exceptionOrNull() == null) {
                    resultRef.element = result2.getOrNull()
                } else {
                    resultRef.element = TransactionHandlerResult(null, true, true)
                }
                latch.countDown()
                return
            }
            // A single non-null element is the handler's result and is stored unchanged.
            val data = message[0] as TransactionHandlerResult
            val result4 = Result.success(data)
            if (result4.exceptionOrNull() == null) {
                resultRef.element = data
            } else {
                resultRef.element = TransactionHandlerResult(null, true, true)
            }
            latch.countDown()
            return
        }
        // Any non-list reply, null included, is treated as a broken channel; the channel name only
        // appears in the error message, and the fallback result is stored.
        val error3 = FlutterError("channel-error", "Unable to establish connection on channel: '$channelName'.", "")
        val result3 = Result.failure<TransactionHandlerResult>(error3)
        if (result3.exceptionOrNull() == null) {
            resultRef.element = result3.getOrNull()
        } else {
            resultRef.element = TransactionHandlerResult(null, true, true)
        }
        latch.countDown()
    }
}
