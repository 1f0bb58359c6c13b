/*
 * Checks the proxy started by DevtoolsService: plain HTTP and WebSocket traffic pass to a backend,
 * the Origin header is dropped, a missing backend answers 503, frontend assets are served with
 * their type, and a new start replaces the old run. The helpers at the top start the service the
 * app requested and wait for its port; PagesTest, AppTest and WindowTest reuse them. Each test
 * cancels the service job in tearDown so the next one starts without a proxy.
 */
package io.github.telbenix.folddevtools

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import io.github.telbenix.folddevtools.core.DevtoolsClient
import io.github.telbenix.folddevtools.service.DevtoolsService
import io.github.telbenix.folddevtools.service.startDevtoolsService
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Binds port 0 to get a free port and closes it again; the port could be taken by someone else
 * before the proxy binds it.
 */
fun freePort() = ServerSocket(0).use { it.localPort }

/** Plays the host's part: runs the service that the app asked for and waits for its port. */
fun runRequestedService(port: Int) {
    val app = ApplicationProvider.getApplicationContext<Application>()
    // Uses the most recently recorded start intent, so a start must have been requested first.
    Robolectric.buildService(DevtoolsService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    // Tries to connect up to 100 times, 50 ms apart, about 5 s, and fails the test if the proxy
    // never accepts.
    repeat(100) {
        if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return
        Thread.sleep(50)
    }
    error("proxy did not start")
}

/** Starts the proxy as the app does, on a free loopback port. */
fun startProxy(destination: String? = null, destinationPort: Int = 0): Int {
    val port = freePort()
    ApplicationProvider.getApplicationContext<Application>()
        .startDevtoolsService("127.0.0.1", port, destination, destinationPort)
    runRequestedService(port)
    return port
}

fun stopProxy() {
    // Does nothing when no job is set.
    runBlocking { DevtoolsService.serviceJob?.cancelAndJoin() }
}

/** Sends raw text to the proxy and reads the answer until the proxy closes the connection. */
fun exchange(port: Int, request: String): String = Socket("127.0.0.1", port).use {
    it.soTimeout = 5000
    it.getOutputStream().write(request.toByteArray())
    it.getInputStream().readBytes().decodeToString()
}

@RunWith(RobolectricTestRunner::class)
class ProxyTest {
    private val backend = MockWebServer()

    @After
    fun tearDown() {
        stopProxy()
        backend.shutdown()
    }

    private fun proxyToBackend() = startProxy("127.0.0.1", backend.port)

    @Test
    fun clientCallsPassThroughTheProxyWithoutOrigin() = runBlocking {
        backend.enqueue(MockResponse().setBody("""{"Browser":"Test/1.0"}"""))
        backend.enqueue(MockResponse().setBody("""[{"id":"A","title":"Page A"}]"""))
        backend.enqueue(MockResponse().setBody("Target is closing"))
        backend.enqueue(MockResponse().setResponseCode(404).setBody("No such target id: B"))
        val client = DevtoolsClient("127.0.0.1", proxyToBackend())
        assertEquals("Test/1.0", client.getVersion().getString("Browser"))
        assertEquals("Page A", client.getPages().getJSONObject(0).getString("title"))
        assertTrue(client.closePage("A").isSuccess)
        // A 404 from the backend becomes a failed Result whose message includes the status code.
        assertTrue(client.closePage("B").exceptionOrNull()!!.message!!.contains("404"))
        assertEquals("/json/version", backend.takeRequest().path)
        assertEquals(4, backend.requestCount)
    }

    @Test
    fun originIsRemovedAndHttp10ClosesAfterTheAnswer() {
        // A bare backend that, like a strict HTTP server, reads the head up to its CRLF CRLF.
        val bare = ServerSocket(0)
        // Reads one byte at a time until the blank line, returning exactly the head the proxy
        // forwarded.
        val head = CompletableFuture.supplyAsync {
            bare.accept().use { socket ->
                val text = StringBuilder()
                while (!text.endsWith("\r\n\r\n")) text.append(socket.getInputStream().read().toChar())
                socket.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\npong".toByteArray())
                text.toString()
            }
        }
        val answer = exchange(startProxy("127.0.0.1", bare.localPort), "GET /json HTTP/1.0\r\nHost: x\r\nOrigin: http://evil\r\n\r\n")
        assertEquals("HTTP/1.0 200 OK\r\n\r\npong", answer)
        // The forwarded head equals the sent one minus the Origin line.
        assertEquals("GET /json HTTP/1.0\r\nHost: x\r\n\r\n", head.get(5, TimeUnit.SECONDS))
        bare.close()
    }

    @Test
    fun aNewStartReplacesTheRunAndAFailedRunClearsTheJobAndNotification() {
        // Started with no destination; only the listening port matters here.
        val first = startProxy()
        startProxy()
        // Connecting to the first port fails, so the second start closed the first listener.
        assertTrue(runCatching { Socket("127.0.0.1", first) }.isFailure)
        // Holding a bound loopback port makes the next service start fail to bind.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { taken ->
            val app = ApplicationProvider.getApplicationContext<Application>()
            app.startDevtoolsService("127.0.0.1", taken.localPort)
            val service = Robolectric.buildService(DevtoolsService::class.java, shadowOf(app).nextStartedService)
                .create().startCommand(0, 1).get()
            // Polls up to about 5 s, since the failure ends the run on another thread.
            repeat(100) { if (!shadowOf(service).isForegroundStopped) Thread.sleep(50) }
            assertTrue(shadowOf(service).isForegroundStopped)
            assertEquals(null, DevtoolsService.serviceJob)
        }
    }

    @Test
    fun noBackendAnswers503() {
        // No destination was given, so the proxy answers with status 503 itself.
        val answer = exchange(startProxy(), "GET /json HTTP/1.0\r\n\r\n")
        assertTrue(answer, answer.startsWith("HTTP/1.0 503"))
    }

    @Test
    fun frontendAssetIsServedWithItsMimeType() {
        // The query string is ignored when looking up the asset file.
        val answer = exchange(startProxy(), "GET /test/page.html?ws=x HTTP/1.0\r\n\r\n")
        assertTrue(answer, answer.startsWith("HTTP/1.0 200") && "Content-Type: text/html" in answer)
        assertTrue(answer, answer.endsWith("<p>test frontend</p>\n"))
    }

    @Test
    fun webSocketCarriesMessagesBothWaysAcrossAPause() {
        // The backend echoes each text message and answers a close with the same code.
        backend.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                webSocket.send("echo $text")
            }
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, null)
            }
        }))
        val received = LinkedBlockingQueue<String>()
        val socket = OkHttpClient().newWebSocket(
            Request.Builder().url("ws://127.0.0.1:${proxyToBackend()}/devtools/page/A").build(),
            object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) {
                    received.add(text)
                }
                // Failures are queued as text so the assertion below shows the cause instead of
                // waiting for a message.
                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    received.add("failure $t")
                }
            })
        socket.send("one")
        assertEquals("echo one", received.poll(5, TimeUnit.SECONDS))
        // The pause checks that an idle WebSocket connection is still carried afterwards.
        Thread.sleep(2000)
        socket.send("two")
        assertEquals("echo two", received.poll(5, TimeUnit.SECONDS))
        socket.close(1000, null)
    }
}
