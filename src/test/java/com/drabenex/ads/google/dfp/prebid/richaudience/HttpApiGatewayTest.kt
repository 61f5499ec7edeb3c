/*
 * Checks HttpApiGateway against an HTTP server on a loopback port. Each test sets the status and
 * body the server answers with, builds a 320x50 display request for pid-1 on a Robolectric
 * activity, and runs retrieveBid(true) to its end. The server's handler records every request as
 * method, URI and body, so a test can check both the bid returned and what was sent.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import android.app.Activity
import com.drabenex.ads.core.idle
import com.drabenex.ads.google.dfp.prebid.richaudience.http.HttpApiGateway
import com.drabenex.ads.google.dfp.prebid.richaudience.http.RichAudienceClient
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.math.BigDecimal
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class HttpApiGatewayTest {

    /**
     * Read by the server's handler thread when a request arrives; bidFor sets them before the
     * request is made.
     */
    private var status = 200
    private var reply = ""
    /**
     * One entry per request, as method, URI and body separated by spaces.
     */
    private val received = mutableListOf<String>()

    // The bid endpoint stands on this machine; the gateway gets a client with its address.
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            received += "${exchange.requestMethod} ${exchange.requestURI} ${exchange.requestBody.readBytes().decodeToString()}"
            val body = reply.toByteArray()
            // A length of -1 tells HttpServer there is no body, whereas 0 would mean a chunked
            // response.
            exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    /**
     * Retrofit tries converters in the order they were added, so the scalars converter gets first
     * pick.
     */
    private val client = Retrofit.Builder()
        .baseUrl("http://127.0.0.1:${server.address.port}/")
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(RichAudienceClient::class.java)

    @After
    fun stop() = server.stop(0)

    private fun bidFor(status: Int, reply: String): Bid? {
        this.status = status
        this.reply = reply
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val builder = DisplayRequestBuilder(activity, GatewayConfiguration("pid-1"), 320, 50)
        // Lets the advertising id and user agent fetches end: the host has no advertising id provider
        repeat(10) { Thread.sleep(20); idle() }
        // runBlocking holds the test thread until the suspend call returns its bid or null.
        return runBlocking { HttpApiGateway(client, builder.requestBuilder()).retrieveBid(true) }
    }

    @Test
    fun bidBodyBecomesABidWithARoundedCpm() {
        val bid = bidFor(200, """{"cpm":1.239,"adm":"<ad/>","width":320,"height":50}""")

        // 1.239 is expected as 1.23, so the cpm is cut to two decimals rather than rounded to the
        // nearest, which would give 1.24.
        assertEquals(Bid(BigDecimal("1.23"), "<ad/>", 320, 50), bid)
        val request = received.single()
        assertTrue(request, request.startsWith("POST /?preview=true "))
        assertTrue(request, request.contains("\"pid\":\"pid-1\"") && request.contains("\"sizes\":[{\"w\":320,\"h\":50}]"))
        assertTrue(request, request.contains("\"ifa\":\"\""))
    }

    @Test
    fun emptyBodyHttpErrorAndUnparsableBodyGiveNoBid() {
        assertEquals(null, bidFor(200, ""))
        assertEquals(null, bidFor(500, """{"cpm":1.0,"adm":"<ad/>","width":1,"height":1}"""))
        assertEquals(null, bidFor(200, "not a bid"))
    }
}
