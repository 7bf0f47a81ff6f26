/*
 * Routes asynchronous outcomes from Play Services tasks, platform-channel replies, logging hooks
 * and component creation to one stored target, with the behaviour chosen by the integer case fixed
 * at construction. Each listener method casts target to the type its case expects, so a handler
 * must be built with a target that matches the interface it will be invoked through. Task
 * completions become success or failure calls on callbacks. Channel messages are unpacked into
 * error reports or into dispatched API calls whose outcome is sent back as a list. Apart from the
 * TOTP secret store and the multi-factor registry it touches, the handler holds only its two
 * constructor fields.
 */
package app.callbacks

import android.content.Context
import android.util.Log

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl

import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth

import adapters.MapWrapper
import adapters.TaskRelay
import apps.AppHolder
import auth.Assertion
import auth.AuthCallback
import auth.PhoneAssertion
import auth.PhoneCredential
import auth.ReplyTarget
import auth.TotpAssertion
import components.ComponentContainer
import components.ComponentListener
import components.ComponentRegistration
import credentials.CredentialCallback
import credentials.ValueCallback
import data.SnapshotResult
import database.ChannelCallback
import database.FirebaseDatabaseError
import errors.ChannelErrors
import heartbeat.ComponentRegistrarInfo
import heartbeat.DynamicComponent
import heartbeat.InstanceRef
import helpers.ErrorLog
import links.LoggingListener
import messaging.ReferenceListener
import messaging.ReplyListener
import mfa.ResolverContinuation
import mfa.TotpSecret
import platform.HeartbeatInfo
import results.Results
import signin.AuthError
import signin.AuthErrorCode
import urls.ParsedUrl
import util.ResultUtils
import webview.PigeonApi
import webview.PigeonApiCallback
import webview.PigeonApiHolder
import webview.PigeonException
import webview.ResultRef

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.Executor

/**
 * onSuccess, onComplete, handleReply and reply branch on case, while onFailure, log and
 * createComponent ignore it. If case and the runtime type of target do not match, the first cast
 * throws ClassCastException.
 */
public class CallbackHandler(@JvmField val target: Any, @JvmField val case: Int) : OnCompleteListener<Any?>, ReplyListener, OnSuccessListener<Any?>, OnFailureListener, LoggingListener, ComponentListener, ReferenceListener {

    public override fun onFailure(e: Exception) {
        // Every failure becomes an AUTHORIZE_FAILURE error that carries only the exception
        // message, not the exception itself.
        Results.reportFailure(target as ChannelCallback, AuthError(AuthErrorCode.AUTHORIZE_FAILURE, e.message, null))
    }

    public override fun onSuccess(result: Any?) {
        when (case) {
            7 -> {
                // Case 7 passes the target and the result to the credential provider's static
                // helper instead of invoking a callback directly.
                CredentialProviderPlayServicesImpl.`$r8$lambda$wBiSTxUbOhG0ep8ucfM6ivfiSz8`(target as CredentialCallback, result)
            }

            // Cases 8 to 10 and every other value behave the same way: target is a ValueCallback
            // and receives the raw result unchanged, including null.
            8, 9, 10 -> {
                val block = target as ValueCallback
                block.invoke(result)
            }

            else -> {
                val block = target as ValueCallback
                block.invoke(result)
            }
        }
    }

    public override fun onComplete(task: Task<Any?>) {
        when (case) {
            // Cases 0 to 2 only signal completion, so the task's result value is dropped. On
            // failure the exception is wrapped by Results.failure before it reaches the callback.
            0, 1, 2 -> {
                val callback = target as TaskCallback
                if (task.isSuccessful) {
                    callback.succeed()
                } else {
                    callback.fail(Results.failure(task.exception))
                }
            }

            3 -> {
                val callback = target as TaskCallback
                if (task.isSuccessful) {
                    val result = task.result as TotpSecret
                    // The secret is cached under its key before the reply object is built, so the
                    // cache entry exists even if a later step throws.
                    TotpSecretStore.secrets.put(result.secretKey, result)
                    val secretKey = result.secretKey
                    val data = SecretKeyData()
                    // Interval and length are converted to Long for the reply, so a 30-second
                    // interval becomes 30L.
                    data.codeIntervalSeconds = result.codeIntervalSeconds.toLong()
                    data.codeLength = result.codeLength.toLong()
                    data.enrollmentCompletionDeadline = result.enrollmentCompletionDeadline
                    data.hashingAlgorithm = result.hashingAlgorithm
                    // A null secret key throws IllegalStateException here, so this path completes
                    // the callback with neither success nor failure.
                    if (secretKey == null) {
                        throw IllegalStateException("Nonnull field \"secretKey\" is null.")
                    }
                    data.secretKey = secretKey
                    callback.succeedWith(data)
                } else {
                    callback.fail(Results.failure(task.exception))
                }
            }

            // Case 5 differs from cases 0 to 2 only in passing the task's exception to fail
            // without wrapping it.
            5 -> {
                val callback = target as TaskCallback
                if (task.isSuccessful) {
                    callback.succeed()
                } else {
                    callback.fail(task.exception)
                }
            }

            6 -> {
                val callback = target as TaskCallback
                if (task.isSuccessful) {
                    // Case 6 hands the task's result through as it is, with no cast or conversion.
                    callback.succeedWith(task.result)
                } else {
                    callback.fail(task.exception)
                }
            }

            12 -> {
                val block = target as ChannelCallback
                if (task.isSuccessful) {
                    // On success case 12 needs a non-null snapshot result, since the !! throws
                    // NullPointerException otherwise. The wrapper's map is then delivered as a
                    // LinkedHashMap.
                    val result = task.result as SnapshotResult?
                    val map = MapWrapper(result!!).map as LinkedHashMap<*, *>
                    block.invoke(Result.success(map))
                } else {
                    val exception = task.exception
                    // A failed task with no exception gets a generic "Unknown error" exception, so
                    // the callback always receives a Throwable.
                    block.invoke(Result.failure<Any?>(exception ?: Exception("Unknown error")))
                }
            }

            else -> {
                // Other cases report Unit on success. On failure they keep only the exception
                // message under the firebase_database code, and a null exception gives a null
                // message.
                val block = target as ChannelCallback
                if (task.isSuccessful) {
                    block.invoke(Result.success(Unit))
                } else {
                    val exception: Throwable? = task.exception
                    val message = exception?.message
                    block.invoke(Result.failure<Any?>(FirebaseDatabaseError("firebase_database", message, null)))
                }
            }
        }
    }

    public override fun handleReply(message: Any?) {

        when (case) {
            18 -> {
                // Case 18 only logs. A reply list with two or more entries is read as code,
                // message and details, and any non-list reply counts as a connection error. In
                // both paths the identifier is logged. A list with one entry or none is taken as
                // success and logs nothing.
                val id = (target as InstanceRef).identifier
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val details = message[2] as String?
                        Result.failure<Unit>(PigeonException(code, errorMessage, details))
                        Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: $id")
                    }
                } else {
                    Result.failure<Unit>(PigeonException("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference'.", ""))
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: $id")
                }
                return
            }

            // Cases 19 to 28 map to the proxy type name used in error reports. Case 25 and every
            // unlisted case fall through to HttpAuthHandler.
            19 -> handleInstanceCreate(message, "AndroidMessage")
            20 -> handleInstanceCreate(message, "Certificate")
            21 -> handleInstanceCreate(message, "ClientCertRequest")
            22 -> handleInstanceCreate(message, "ConsoleMessage")
            23 -> handleInstanceCreate(message, "CookieManager")
            24 -> handleInstanceCreate(message, "CustomViewCallback")
            26 -> handleInstanceCreate(message, "FileChooserParams")
            27 -> handleInstanceCreate(message, "FlutterAssetManager")
            28 -> handleInstanceCreate(message, "GeolocationPermissionsCallback")
            else -> handleInstanceCreate(message, "HttpAuthHandler")
        }

    }

    /**
     * Error lists are read as in case 18: index 0 is the code, 1 the message and 2 the optional
     * details, and typeName labels the report handed to the stored callback. A non-list reply
     * produces a channel-error naming that type's pigeon_newInstance channel. For example,
     * Certificate gives "...webview_flutter_android.Certificate.pigeon_newInstance".
     */
    private fun handleInstanceCreate(message: Any?, typeName: String?) {
        val callback = (target as ResultRef).callback
        if (message is List<*>) {
            if (message.size > 1) {
                val code = message[0] as String
                val errorMessage = message[1] as String
                val details = message[2] as String?
                ErrorLog.reportError(PigeonException(code, errorMessage, details), typeName, callback)
            }
        } else {
            ChannelErrors.reportConnectionError(
                "channel-error",
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.${typeName}.pigeon_newInstance'.",
                "", typeName, callback
            )
        }
    }

    /**
     * Case 4 resolves a multi-factor sign-in. Every other case dispatches one instance-id call to
     * a Pigeon API and replies with a wrapped result list.
     */
    public override fun reply(message: Any?, reply: ReplyTarget) {
        when (case) {
            4 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                // Arguments arrive by position: resolver id, optional phone credential arguments,
                // then an optional stored assertion id.
                val resolverId = args[0] as String
                val assertionArgs = args[1] as PhoneCredentialArgs?
                val assertionId = args[2] as String?
                val result = ListResultWrapper(wrapped, reply, 29)
                // An unknown resolver id rejects at once, without touching FirebaseAuth.
                val resolver = MultiFactorRegistry.resolvers.get(resolverId)
                if (resolver == null) {
                    result.reject(Results.failure(Exception("Resolver not found")))
                } else {
                    // Either build a phone assertion from the passed credential or reuse a stored one
                    val assertion: Assertion? = if (assertionArgs != null) {
                        val credential = PhoneCredential.create(assertionArgs.verificationId, assertionArgs.smsCode)
                        PhoneAssertion(credential)
                    } else {
                        MultiFactorRegistry.assertions.get(assertionId)
                    }
                    val auth = FirebaseAuth.getInstance(AppHolder.byName(resolver.appName))
                    val session = resolver.session
                    val info = resolver.info
                    // These checks throw when the assertion or the session is null. That happens,
                    // for example, when no credential arguments were sent and assertionId matches
                    // nothing in the registry.
                    Preconditions.checkNotNull(assertion)
                    Preconditions.checkNotNull(session)
                    val task: Task<AuthResult>
                    if (assertion is PhoneAssertion) {
                        val api = auth.e
                        val app = auth.a_2
                        val sessionId = session.sessionId
                        Preconditions.checkNotEmpty(sessionId)
                        task = api.zza(app, info, assertion, sessionId, AuthCallback(auth))
                    } else {
                        // Only phone and TOTP assertions are accepted; any other Assertion type
                        // throws IllegalArgumentException.
                        if (assertion !is TotpAssertion) {
                            throw IllegalArgumentException("multiFactorAssertion must be either PhoneMultiFactorAssertion or TotpMultiFactorAssertion.")
                        }
                        val api = auth.e
                        val app = auth.a_2
                        val sessionId = session.sessionId
                        Preconditions.checkNotEmpty(sessionId)
                        task = api.zza(app, info, assertion, sessionId, auth.k, AuthCallback(auth))
                    }
                    // The sign-in task is first continued with the resolver-bound continuation,
                    // and its final outcome is relayed into the reply wrapper.
                    task.continueWithTask(ResolverContinuation(resolver, 2)).addOnCompleteListener(TaskRelay(result, 28))
                }
            }

            else -> {
                val api = target as PigeonApiHolder
                val args = message as List<Any?>
                val pigeonInstanceArg = args[0] as Long
                var wrapped: List<Any?>
                try {
                    (api.registrar.handler as PigeonApi).handle(PigeonApiCallback(api), pigeonInstanceArg)
                    // A successful call replies with a one-element list holding null, which sets
                    // it apart from the three-element error form.
                    wrapped = listOf(null)
                } catch (exception: Throwable) {
                    // A PigeonException keeps its own code, message and details. Any other
                    // Throwable is described by its simple class name, its toString, and a string
                    // of its cause and stack trace.
                    wrapped = if (exception is PigeonException) {
                        listOf(
                            exception.code,
                            exception.errorMessage,
                            exception.details
                        )
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(
                                exception
                            )
                        )
                    }
                }
                // The reply is sent exactly once, whether the call returned normally or threw.
                reply.send(wrapped)
            }
        }

    }

    public override fun log(io: Boolean) {
        // Here target is the string to parse, and io gates the whole operation: false does
        // nothing.
        val string = target as String
        if (io) {
            try {
                val output = ParsedUrl(string)
                // Only when the second and third parsed parts are both present is anything
                // reported. Parse exceptions are caught, so log never throws them.
                if (output.second != null && output.third != null) {
                    ResultUtils.report(output.first, output.toString())
                }
            } catch (ignored: Exception) {}
        }
    }

    /**
     * The ComponentRegistration held in target acts as the qualifier for the Executor lookup. The
     * other dependencies come from class lookups, the set of registrar-info components and the
     * heartbeat provider.
     */
    public override fun createComponent(container: ComponentContainer): Any {
        val componentRegistration = target as ComponentRegistration
        return DynamicComponent(
            container.get(Context::class.java) as Context,
            (container.get(AppHolder::class.java) as AppHolder).getKey(),
            container.setOf(ComponentRegistration.unqualified(ComponentRegistrarInfo::class.java)),
            container.getProvider(HeartbeatInfo::class.java),
            container.getQualified(componentRegistration) as Executor
        )
    }
}
