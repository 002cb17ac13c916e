/*
 * Runs the account and VIP calls through the app's ApiClient and ApiService against a local HTTP
 * server and records the callback sequence of each call. Each test starts a StandInServer on a
 * free loopback port and writes its base URL to SPUtils, so the service built afterwards targets
 * that server. A call is queued with ApiClient.enqueue, wrapped in the app's typed callback around
 * a Recorder, and the test blocks until onComplete arrives. The login tests then read
 * UserInfoStore to check what was stored or cleared. The last test uses a bare HttpServer to
 * produce HTTP, parse and connection errors.
 */
package com.solvalor.deskpet.network

import com.blankj.utilcode.util.GsonUtils
import app.common.util.PrefsHelper
import app.network.ApiClient
import app.network.ApiService
import app.user.callback.ResultCallback
import app.user.callback.UserInfoStore
import app.user.callback.UserInfosCallback
import app.user.callback.VipInfoCallback
import com.blankj.utilcode.util.SPUtils
import com.solvalor.base.api.response.UserInfos
import com.solvalor.base.api.response.VipInfo
import com.solvalor.deskpet.widgets.WidgetsTestSupport
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StandInServer

/** The account and VIP calls through the app's own ApiClient against the stand-in server on loopback. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    /**
     * A new server is started before each test and stopped after it, so no test sees tokens issued
     * to another.
     */
    private lateinit var server: StandInServer

    /**
     * Records the order of callbacks and the last data or error, so each test can assert the whole
     * sequence. The latch counts down once, on onComplete, so each Recorder serves one call only.
     */
    private class Recorder<T> : ResultCallback<T> {
        val events = mutableListOf<String>()
        var data: T? = null
        var code: Int? = null
        var msg: String? = null
        private val done = CountDownLatch(1)
        override fun onStart() { events += "start" }
        override fun onSuccess(response: T?) { events += "success"; data = response }
        override fun onError(code: Int?, error: String?) { events += "error"; this.code = code; msg = error }
        override fun onComplete() { events += "complete"; done.countDown() }
        /**
         * Waits up to 10 seconds for onComplete and fails with "no answer" if it does not come. It
         * returns the Recorder so the call can be chained.
         */
        fun await() = apply { assertTrue("no answer", done.await(10, TimeUnit.SECONDS)) }
    }

    /**
     * This is a getter, so each use builds the service after the test has written the base URL it
     * should use.
     */
    private val api get() = ApiClient.createService(ApiService::class.java)

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, and baseUrl then reports the port that was
        // chosen.
        server = StandInServer.start(0)
        // Cached preferences are dropped first, so the base URL written next is the value that
        // gets read.
        WidgetsTestSupport.dropCachedPrefs()
        SPUtils.getInstance().put(ApiClient.BASE_URL_KEY, server.baseUrl())
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Logs in and waits for the answer. Other tests call this first to obtain a token that the
     * server accepts.
     */
    private fun login(): Recorder<UserInfos> =
        Recorder<UserInfos>().also { ApiClient.enqueue(api.wxLogin("wx-app", "auth-code"), UserInfosCallback(it)) }.await()

    @Test
    fun wxLoginStoresUserInfosWithToken() {
        val rec = login()
        assertEquals(listOf("start", "success", "complete"), rec.events)
        // The callback must have saved the user infos, and the saved token must be non-empty for
        // later calls to send it.
        val stored = UserInfoStore.loadUserInfos()!!
        assertTrue(stored.token!!.isNotEmpty())
        assertEquals(rec.data, stored)
    }

    @Test
    fun queryVipSendsTokenAndStoresNotVip() {
        login()
        val rec = Recorder<VipInfo>().also { ApiClient.enqueue(api.queryVip(), VipInfoCallback(it)) }.await()
        // The stand-in answers 401 unless Authorization is "Sunrose <the token it issued>".
        assertEquals(listOf("start", "success", "complete"), rec.events)
        // A successful query with no VIP data is stored as VipInfo(null) on the saved user infos.
        assertEquals(VipInfo(null), UserInfoStore.loadUserInfos()!!.vipInfo)
    }

    @Test
    fun queryOrderStatusAnswersUnpaid() {
        // No login happens first, so this call is answered without a token.
        val rec = Recorder<VipInfo>().also { ApiClient.enqueue(api.queryOrderStatus("wx-app", "order-1"), VipInfoCallback(it)) }.await()
        assertEquals(listOf("start", "success", "complete"), rec.events)
        assertNull(rec.data!!.endtime)
    }

    @Test
    fun answer401ClearsLogin() {
        // A token the server never issued is written straight into the "uinfos" preference, so the
        // query is sure to be rejected.
        PrefsHelper.instance().prefs.edit().putString("uinfos", GsonUtils.toJson(UserInfos("me", "stale-token", null))).apply()
        val rec = Recorder<VipInfo>().also { ApiClient.enqueue(api.queryVip(), VipInfoCallback(it)) }.await()
        // The 401 status reaches onError as it is, and the stored login is removed as a result.
        assertEquals(401, rec.code)
        assertNull(UserInfoStore.loadUserInfos())
    }

    /** HTTP errors report the status; a refused connection is 1001 and an unreadable body 1004. */
    @Test
    fun transportErrorCodes() {
        // The handler reads these captured vars on each request, so changing them between calls
        // changes the next answer.
        var status = 500
        var body = ""
        val raw = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // A content length of -1 tells HttpServer that no body is sent. The body here is ASCII, so
        // its char count equals its byte count.
        raw.createContext("/") { ex -> ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.length.toLong()); ex.responseBody.use { it.write(body.toByteArray()) } }
        raw.start()
        try {
            // Points the client at the bare server in place of the one started in setUp.
            SPUtils.getInstance().put(ApiClient.BASE_URL_KEY, "http://127.0.0.1:${raw.address.port}/")
            var rec = Recorder<VipInfo>().also { ApiClient.enqueue(api.queryVip(), VipInfoCallback(it)) }.await()
            assertEquals(500 to "Internal Server Error", rec.code to rec.msg)
            // The field code holds a string that cannot be read as the expected type, so the body
            // fails to parse. The client reports that as 1004.
            status = 200; body = "{\"code\":\"abc\"}"
            rec = Recorder<VipInfo>().also { ApiClient.enqueue(api.queryVip(), VipInfoCallback(it)) }.await()
            assertEquals(1004, rec.code)
        } finally {
            // The server is stopped in finally so its port closes even if an assertion above
            // fails. The last call depends on that closed port.
            raw.stop(0)
        }
        // The base URL still names the stopped server's port.
        val rec = Recorder<VipInfo>().also { ApiClient.enqueue(api.queryVip(), VipInfoCallback(it)) }.await()
        // Nothing listens on that port any more, so the connection is refused, which is reported
        // as 1001 with onError between start and complete.
        assertEquals(1001, rec.code)
        assertEquals(listOf("start", "error", "complete"), rec.events)
    }
}
