/*
 * Checks how calls built with ErrorHandlingAdapter's call adapter report to a RetroCallback,
 * against a local HttpServer whose reply is picked by the request path. login builds a Retrofit
 * ILogin call with that adapter factory and Gson, and outcome enqueues it with a Recorder and runs
 * the main looper through await until three events are logged. The tests then compare the logged
 * order: start, stop, then one outcome kind.
 */
package com.teltaza.delivery

import com.sun.net.httpserver.HttpServer
import com.teltaza.delivery.network.ErrorHandlingAdapter
import com.teltaza.delivery.network.RequestBody
import com.teltaza.delivery.network.RequestCall
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class ErrorHandlingAdapterTest {

    /** Answers with the HTTP status that the path's first segment names, or a JSON array for "array". */
    private val statusServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val segment = exchange.requestURI.path.split("/")[1]
            val body = (if (segment == "array") "[]" else "{}").toByteArray()
            // Any segment other than array must be a number, or toInt throws inside the handler;
            // array is answered with 200 and a "[]" body.
            exchange.sendResponseHeaders(if (segment == "array") 200 else segment.toInt(), body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @After
    fun stopServer() = statusServer.stop(0)

    private class Recorder : ErrorHandlingAdapter.RetroCallback<Any> {
        val events = mutableListOf<String>()
        override fun onRequestStart() { events += "start" }
        override fun onRequestStop() { events += "stop" }
        override fun onSuccess(response: Response<Any>) { events += "success" }
        override fun onUnauthenticated(response: Response<*>) { events += "unauthenticated" }
        override fun onClientError(response: Response<*>) { events += "client" }
        override fun onServerError(response: Response<*>) { events += "server" }
        override fun onNetworkError(e: IOException) { events += "network" }
        override fun onUnexpectedError(t: Throwable) { events += "unexpected" }
    }

    private fun login(baseUrl: String) = Retrofit.Builder().baseUrl(baseUrl)
        .addCallAdapterFactory(ErrorHandlingAdapter.ErrorHandlingCallAdapterFactory())
        .addConverterFactory(GsonConverterFactory.create()).build()
        .create(RequestCall.ILogin::class.java).login(RequestBody.LoginRequest())

    private fun outcome(baseUrl: String) = Recorder().also { recorder ->
        login(baseUrl).enqueue(recorder)
        // The three events are start, stop and one outcome, so waiting for fewer could compare the
        // list before the outcome lands.
        await { recorder.events.size == 3 }
    }.events

    @Test
    fun reportsStartThenStopThenTheOutcomeByKind() {
        val port = statusServer.address.port
        for ((segment, kind) in listOf("200" to "success", "401" to "unauthenticated", "404" to "client", "503" to "server", "array" to "unexpected"))
            assertEquals(segment, listOf("start", "stop", kind), outcome("http://127.0.0.1:$port/$segment/"))

        // The port was bound and then released when use closed the socket, so nothing listens on
        // it and the call is expected to report network.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertEquals(listOf("start", "stop", "network"), outcome("http://127.0.0.1:$closedPort/"))
    }

    @Test
    fun aCancelledCallReportsNothingMore() {
        val recorder = Recorder()
        val call = login("http://127.0.0.1:${statusServer.address.port}/200/")
        call.enqueue(recorder)
        call.cancel()
        // Gives any callback that cancel did not stop about twenty rounds of the main looper to
        // land before the check.
        repeat(20) { await { true }; Thread.sleep(10) }
        // Only start is expected, so after cancel neither stop nor any outcome may be reported.
        assertEquals(listOf("start"), recorder.events)
    }
}
