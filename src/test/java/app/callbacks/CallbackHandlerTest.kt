/*
 * Robolectric tests of CallbackHandler, which is built from a target and an int case and behaves
 * according to that case. Each test drives one path: task completion, success and failure
 * listeners, Pigeon replies, multi-factor resolution, URL logging and component creation. All fake
 * callbacks append to the got list, so the assertions compare got with expected values in call
 * order. Completion tests run each case twice, first with a value and then with the boom
 * exception.
 */
package app.callbacks

import apps.AppHolder
import auth.*
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.AuthResult
import components.*
import credentials.*
import data.SnapshotResult
import database.*
import heartbeat.*
import mfa.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.shadows.ShadowLog
import platform.HeartbeatInfo
import signin.*
import webview.*
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class CallbackHandlerTest {
    /**
     * JUnit makes a new test instance per test, so each test starts with an empty list.
     */
    private val got = ArrayList<Any?>()
    /**
     * Records a success value, or for a failure its exception; a successful null records null.
     */
    private val channel = ChannelCallback { got.add(it.getOrNull() ?: it.exceptionOrNull()) }
    private val tasks = object : TaskCallback {
        override fun succeed() { got.add("ok") }
        override fun succeedWith(result: Any?) { got.add(result) }
        // A PigeonException is recorded by its message and any other error as itself, which lets
        // tests tell wrapped failures from raw ones.
        override fun fail(error: Throwable?) { got.add((error as? PigeonException)?.errorMessage ?: error) }
    }
    private val reply = ReplyTarget { got.add(it) }
    private val boom = Exception("boom")

    // Completes the case once with value, once with boom.
    private fun complete(target: Any, case: Int, value: Any?) = listOf(value, boom).forEach {
        val source = TaskCompletionSource<Any?>()
        // Only boom goes in as a failure; every other value, null included, completes as a
        // success.
        if (it == boom) source.setException(boom) else source.setResult(it)
        CallbackHandler(target, case).onComplete(source.task)
    }
    /**
     * Messages ShadowLog captured under tag, in logging order.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * Case 0's onFailure wraps the throwable in an AuthError with code AUTHORIZE_FAILURE and the
     * throwable's message.
     */
    @Test fun onFailureReportsAuthorizeFailure() {
        CallbackHandler(channel, 0).onFailure(boom)
        assertEquals(AuthErrorCode.AUTHORIZE_FAILURE to "boom", (got[0] as AuthError).run { code to message })
    }

    /**
     * onSuccess passes the result to a CredentialCallback's onResult for case 7 and to a
     * ValueCallback for case 1.
     */
    @Test fun onSuccessHandsTheResultOn() {
        CallbackHandler(object : CredentialCallback {
            override fun onResult(result: Any?) { got.add(result) }
            override fun onError(error: Any?) {}
        }, 7).onSuccess("cred")
        CallbackHandler(ValueCallback { got.add(it) }, 1).onSuccess("value")
        assertEquals(listOf("cred", "value"), got)
    }

    /**
     * Traced: case 0 gives ok and then boom's message, so its failure reaches fail as a
     * PigeonException. Case 5 gives ok and then boom itself. Case 6 gives the value 2 and then
     * boom.
     */
    @Test fun plainTaskCases() {
        complete(tasks, 0, 1)
        complete(tasks, 5, 1)
        complete(tasks, 6, 2)
        assertEquals(listOf("ok", "boom", "ok", boom, 2, boom), got)
    }

    /**
     * Case 3 stores a successful TotpSecret in TotpSecretStore under its key and reports
     * SecretKeyData, with interval and length widened to Long. Its failure arrives as a
     * PigeonException.
     */
    @Test fun totpEnrolmentStoresTheSecret() {
        val secret = TotpSecret("ch-key", 30, 6, "SHA1", 99L)
        complete(tasks, 3, secret)
        // A secret with a null key throws IllegalStateException on the success run, so this call's
        // boom run never happens.
        val e = runCatching { complete(tasks, 3, TotpSecret(null, 30, 6, "SHA1", 1L)) }.exceptionOrNull()
        TotpSecretStore.secrets.remove(null)
        val data = (got[0] as SecretKeyData).run { listOf(secretKey, codeIntervalSeconds, codeLength, hashingAlgorithm, enrollmentCompletionDeadline) }
        // remove both checks the stored secret and clears the shared store for other tests.
        assertEquals(listOf(secret, listOf("ch-key", 30L, 6L, "SHA1", 99L), "boom", true),
            listOf(TotpSecretStore.secrets.remove("ch-key"), data, got[1], e is IllegalStateException))
    }

    /**
     * Case 12 turns a snapshot into nested key, value and children maps and passes boom on
     * unchanged. Case 13 reports Unit and turns boom into a FirebaseDatabaseError with code
     * firebase_database and message boom.
     */
    @Test fun databaseReadAndWrite() {
        complete(channel, 12, SnapshotResult("u", null, listOf(SnapshotResult("a", 3L, emptyList()))))
        complete(channel, 13, null)
        val child = mapOf("key" to "a", "value" to 3L, "children" to emptyList<Any>())
        assertEquals(listOf(mapOf("key" to "u", "value" to null, "children" to listOf(child)), boom, Unit), got.take(3))
        assertEquals(listOf("firebase_database", "boom"), (got[3] as FirebaseDatabaseError).run { listOf(code, message) })
    }

    /**
     * Case 18 logs the same failure, naming identifier 42, both for an error list and for a reply
     * that is no list.
     */
    @Test fun removeStrongReferenceLogsFailures() {
        listOf(listOf("code", "msg", null), "bad").forEach { CallbackHandler(InstanceRef(42), 18).handleReply(it) }
        assertEquals(List(2) { "Failed to remove Dart strong reference with identifier: 42" }, logs("PigeonProxyApiRegistrar"))
    }

    /**
     * Case 19 turns an error list of code, message and details into a PigeonException. Case 25
     * turns a null reply into a channel-error naming the HttpAuthHandler newInstance channel. Each
     * failure is also logged under ErrorLog, prefixed by the API's name.
     */
    @Test fun newInstanceRepliesFailTheCallback() {
        val ref = ResultRef { got.add((it.exceptionOrNull() as PigeonException).run { "$code $errorMessage $details" }) }
        CallbackHandler(ref, 19).handleReply(listOf("code", "msg", "details"))
        CallbackHandler(ref, 25).handleReply(null)
        assertEquals(listOf("code msg details", "channel-error Unable to establish connection on channel: " +
            "'dev.flutter.pigeon.webview_flutter_android.HttpAuthHandler.pigeon_newInstance'. "), got)
        assertEquals(listOf("AndroidMessage", "HttpAuthHandler"), logs("ErrorLog").map { it.substringBefore(':') })
    }

    /**
     * Case 4 reads resolver id, phone credential args and assertion id from the args list. Phone
     * args become a PhoneAssertion. An assertion id picks a registered TotpAssertion, and the
     * resolver's session s1 becomes the request. An unknown resolver replies unknown and Resolver
     * not found. A non-TOTP assertion throws IllegalArgumentException.
     */
    @Test fun resolveMultiFactorSignIn() {
        AppHolder.initialize("ch-mfa", "id")
        val totp = TotpAssertion()
        MultiFactorRegistry.resolvers["ch-r"] = ResolverEntry("ch-mfa", ResolverEntry.Session("s1"), null)
        MultiFactorRegistry.assertions += mapOf("ch-t" to totp, "ch-x" to object : Assertion {})
        fun resolve(vararg args: Any?) = CallbackHandler(0, 4).reply(arrayListOf(*args), reply)
        resolve("ch-r", PhoneCredentialArgs("v1", "123"), null)
        resolve("ch-r", null, "ch-t")
        resolve("nope", null, null)
        val e = runCatching { resolve("ch-r", null, "ch-x") }.exceptionOrNull()
        // Clears the shared registries so other tests see them as before.
        MultiFactorRegistry.assertions -= setOf("ch-t", "ch-x")
        MultiFactorRegistry.resolvers -= "ch-r"
        val (phone, byTotp) = got.take(2).map { (it as List<*>).single() as AuthResult }
        val sms = (phone.credential as PhoneAssertion).credential
        assertEquals(listOf("v1", "123", totp, "s1", listOf("unknown", "Resolver not found", null), true),
            listOf(sms.verificationId, sms.smsCode, byTotp.credential, byTotp.request, got[2], e is IllegalArgumentException))
    }

    /**
     * Case 30 calls the registrar's PigeonApi with a callback for the holder and the id 7, then
     * replies [null] on success and code, message and details for a PigeonException. Any other
     * throwable is sent as class name, text and a trace.
     */
    @Test fun pigeonApiCallReplies() {
        var failure: Throwable? = null
        val holder = PigeonApiHolder(PigeonApiHolder.Registrar(PigeonApi { cb, id -> got.add(cb.holder to id); failure?.let { throw it } }))
        for (f in listOf(null, PigeonException("c", "m", "d"), IllegalStateException("x"))) {
            failure = f
            CallbackHandler(holder, 30).reply(listOf(7L), reply)
        }
        // Each round adds the API's record and then the reply, so the replies sit at 1, 3 and 5.
        val (name, text, trace) = got[5] as List<*>
        assertEquals(listOf(holder to 7L, listOf(null), listOf("c", "m", "d"), "IllegalStateException", true),
            listOf(got[0], got[1], got[3], name, "$trace".startsWith("Cause: null, Stacktrace: $text")))
    }

    @Test fun logReportsFullUrlsOnly() {
        mapOf("https://a.io/x" to true, "https://a.io/y" to false, "https://a.io" to true, "no url" to true).forEach { (url, io) -> CallbackHandler(url, 0).log(io) }
        assertEquals(listOf("https://a.io/x"), logs("https"))
    }

    /**
     * createComponent builds a DynamicComponent from the container's Context, the app key, a set,
     * a provider and the qualified executor.
     */
    @Test fun createComponentFromTheContainer() {
        val app = AppHolder.initialize("ch-component", "id")
        val executor = Executor { it.run() }
        val qualified = ComponentRegistration(Target::class.java, Executor::class.java)
        val c = CallbackHandler(qualified, 0).createComponent(object : ComponentContainer {
            override fun get(type: Class<*>) = if (type == AppHolder::class.java) app else getApplication()
            override fun setOf(registration: ComponentRegistration) = setOf<Any?>(registration.type)
            override fun getProvider(type: Class<*>) = { type }
            // The executor comes back only for the qualified registration, so c.executor proves
            // the handler asked for exactly that one.
            override fun getQualified(registration: ComponentRegistration) = executor.takeIf { registration == qualified }
        }) as DynamicComponent
        // The set and provider echo the types requested, so the handler asked for
        // ComponentRegistrarInfo and HeartbeatInfo.
        assertEquals(listOf(getApplication(), app.getKey(), setOf(ComponentRegistrarInfo::class.java), HeartbeatInfo::class.java, executor),
            listOf(c.context, c.key, c.registrars, c.provider(), c.executor))
    }
}
