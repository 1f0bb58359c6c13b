/*
 * Serves one accepted client socket. Each parsed request is answered from the bundled frontend
 * assets when the path passes the check and the asset opens. Otherwise it is forwarded to the
 * backend from socketWrap, or answered with an empty 503 when there is none. The loop keeps the
 * connection open for further requests until the scope is cancelled or a request declares
 * HTTP/1.0. Forwarding turns the connection into a two-way relay until either side ends.
 */
package io.github.telbenix.folddevtools.service

import android.util.Log
import io.github.telbenix.folddevtools.appContext
import io.github.telbenix.folddevtools.core.SocketWrap
import io.github.telbenix.folddevtools.core.parseHeader
import java.io.OutputStreamWriter
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job

/**
 * Rejects relative paths and any segment equal to "." or "..", splitting on both slash kinds; for
 * example "/a/../b" fails and "/a/b.js" passes.
 */
private fun isFrontendAssetPath(path: String): Boolean =
    path.startsWith("/") && path.split('/', '\\').none { it == ".." || it == "." }

internal suspend fun CoroutineScope.handleClientBlock(
    client: Socket, socketWrap: SocketWrap?,
) {
    client.use { clientSocket ->
        val clientIn = clientSocket.getInputStream()
        val clientOut = clientSocket.getOutputStream()
        var protocol = "Unknown"
        // HTTP/1.0 means one request per connection, so the loop ends after answering that
        // request.
        while (isActive && protocol != "HTTP/1.0") {
            val request = parseHeader(clientIn).apply {
                // protocol[2] is the version token of the request line, such as HTTP/1.1, and
                // protocol[1] is the request target.
                protocol = this.protocol[2]
                remove("Origin")
            }

            val path = request.protocol[1].substringBefore("?")
            Log.d("FoldDevtools", "GET ${request.protocol[1]}")
            var responding = false
            val servedFromAssets = try {
                // A failed require, a missing asset or any other error before responding makes
                // this a fallback case instead of an error.
                require(isFrontendAssetPath(path))
                val stream = appContext.assets.open("devtools-frontend$path")
                val data = stream.use { it.readBytes() }
                val headers = buildString {
                    appendLine("$protocol 200 OK")
                    val mimeType = getMimeType(path)
                    appendLine("Content-Type: $mimeType")
                    if (protocol != "HTTP/1.0") {
                        appendLine("Content-Length: ${data.size}")
                        appendLine("Connection: keep-alive")
                    }
                    appendLine("Access-Control-Allow-Origin: *")
                    appendLine()
                }
                // Once the answer has begun, a failure ends the connection instead of adding another one
                responding = true
                clientOut.write(headers.replace("\n", "\r\n").toByteArray())
                clientOut.write(data)
                clientOut.flush()
                true
            } catch (e: Exception) {
                if (responding) throw e
                false
            }
            // Not served from the bundled frontend: forward to the backend, or answer 503 without one
            if (!servedFromAssets && socketWrap != null) {
                socketWrap.connect().use { serverSocket ->
                    coroutineScope {
                        val handler = CloseOnCancelHandler(serverSocket)
                        // Closing the backend socket when this scope completes or is cancelled
                        // keeps it from staying open after the relay stops.
                        coroutineContext.job.invokeOnCompletion(handler)
                        val serverIn = serverSocket.getInputStream()
                        val serverOut = serverSocket.getOutputStream()
                        OutputStreamWriter(serverOut).let {
                            // Replays the parsed request head, then an extra blank line to
                            // terminate it.
                            it.append(request.raw).append("\r\n")
                            it.append("\r\n")
                            it.flush()
                        }
                        val buffer = ByteArray(1024)
                        var toServerBytes = 0
                        var toClientBytes = 0
                        // Alternates one relay in each direction over a shared buffer, and stops
                        // once either direction returns -1.
                        while (isActive && toServerBytes != -1 && toClientBytes != -1) {
                            toServerBytes = relay(clientIn, serverOut, buffer)
                            toClientBytes = relay(serverIn, clientOut, buffer)
                            // For HTTP/1.0 the backend ending its output ends the relay by
                            // cancelling this scope.
                            if (protocol == "HTTP/1.0" && toClientBytes == -1) coroutineContext.cancel()
                        }
                    }
                }
            } else if (!servedFromAssets) {
                buildString {
                    appendLine("$protocol 503 Service Unavailable")
                    if (protocol != "HTTP/1.0") {
                        appendLine("Content-Length: 0")
                        appendLine("Connection: keep-alive")
                    }
                    appendLine()
                }.let {
                    clientOut.write(it.replace("\n", "\r\n").toByteArray())
                    clientOut.flush()
                }
            }
        }
    }
}
