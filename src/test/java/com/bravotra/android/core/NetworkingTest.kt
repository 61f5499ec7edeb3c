/*
 * Checks Networking's shared Volley instance against a local HttpServer that is started before
 * each test and stopped after it. The /denied route counts its hits and answers 403. The /fast
 * route answers at once. The /slow route signals that it has arrived, then blocks on a latch until
 * the test or the teardown releases it. Volley posts its results to the main looper, so the tests
 * pump that looper through idleUntil rather than waiting on a plain thread.
 */
package com.bravotra.android.core

import android.app.Activity
import android.os.Looper
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class NetworkingTest {

    private lateinit var server: HttpServer
    /**
     * JUnit builds a new instance for each test, so this counter and both latches start fresh
     * every time.
     */
    private val hits = AtomicInteger()
    /**
     * Counted down when a /slow request reaches the server, so the test knows the request is in
     * flight before it cancels.
     */
    private val slowArrived = CountDownLatch(1)
    private val releaseSlow = CountDownLatch(1)

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which url() reads back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // A pool is needed because a /slow handler blocks its thread, and /fast must still be
        // answered during that time.
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/denied") { it.use { ex -> hits.incrementAndGet(); ex.respond(403, "no") } }
        server.createContext("/fast") { it.use { ex -> ex.respond(200, "fast") } }
        server.createContext("/slow") {
            it.use { ex ->
                slowArrived.countDown()
                // The wait is bounded so that a handler never released cannot keep a server thread
                // alive forever.
                releaseSlow.await(10, TimeUnit.SECONDS)
                ex.respond(200, "slow")
            }
        }
        server.start()
    }

    @After
    fun stopServer() {
        // Releases any blocked /slow handler first, because stop(0) does not wait for running
        // exchanges.
        releaseSlow.countDown()
        server.stop(0)
        (server.executor as ExecutorService).shutdownNow()
    }

    @Test
    fun `requests carry the context as tag and are retried twice with a growing timeout`() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        var error: VolleyError? = null
        val request = StringRequest(Request.Method.GET, url("/denied"), Response.Listener<String> { }, Response.ErrorListener { error = it })

        Networking.sharedInstance(RuntimeEnvironment.getApplication()).StartVolleyRequest(activity, request)
        // The error listener runs only when the main looper is pumped, so the loop below must
        // drain it.
        idleUntil { error != null }

        assertSame(activity, request.tag)
        assertTrue(error is AuthFailureError)
        // Each pass of the request reaches the handler, so three hits means the retry policy
        // allowed two retries after the first try.
        assertEquals("one attempt and two retries", 3, hits.get())
        // 3000 ms, times the backoff of 2.0 added on each of the three failures: 3000 * 3 * 3 * 3
        assertEquals(81000, (request.retryPolicy as DefaultRetryPolicy).currentTimeout)
    }

    @Test
    fun `CancelVolleyRequests cancels only the requests tagged with that context`() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val app = RuntimeEnvironment.getApplication()
        val networking = Networking.sharedInstance(app)
        val finished = AtomicInteger()
        // The test waits for both requests to finish rather than for their bodies, because a
        // cancelled request never delivers one.
        networking.requestQueue.addRequestFinishedListener(RequestQueue.RequestFinishedListener<Any> { finished.incrementAndGet() })
        var slowBody: String? = null
        var fastBody: String? = null
        val slow = StringRequest(Request.Method.GET, url("/slow"), Response.Listener { slowBody = it }, Response.ErrorListener { })
        val fast = StringRequest(Request.Method.GET, url("/fast"), Response.Listener { fastBody = it }, Response.ErrorListener { })

        networking.StartVolleyRequest(activity, slow)
        // Tagged with the application, not the activity, so cancelling by the activity must leave
        // this request alone.
        networking.StartVolleyRequest(app, fast)
        // Cancelling only after the server has the request shows that a request already in flight
        // is dropped, not just one still queued.
        assertTrue(slowArrived.await(10, TimeUnit.SECONDS))
        networking.CancelVolleyRequests(activity)
        releaseSlow.countDown()
        // Two finished requests means the slow response has come back and been handled after the
        // cancel.
        idleUntil { finished.get() == 2 }

        assertTrue(slow.isCanceled)
        assertNull(slowBody)
        assertEquals("fast", fastBody)
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    private fun com.sun.net.httpserver.HttpExchange.respond(code: Int, body: String) {
        val bytes = body.toByteArray()
        sendResponseHeaders(code, bytes.size.toLong())
        responseBody.write(bytes)
    }

    /**
     * Polls done() for up to 15 s, sleeping 10 ms and draining the main looper on each pass, so
     * results posted from worker threads get delivered; it fails with "timed out" when the time
     * runs out.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
