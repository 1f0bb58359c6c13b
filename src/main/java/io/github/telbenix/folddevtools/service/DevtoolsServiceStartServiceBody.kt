/*
 * Runs a TCP listener on the given host and port and hands each accepted connection to a
 * RedirectService on the IO dispatcher. The function suspends until it is cancelled or the accept
 * loop fails. Either way the server socket is closed, and the connection jobs end with it because
 * they are children of the same scope.
 */
package io.github.telbenix.folddevtools.service

import android.util.Log
import io.github.telbenix.folddevtools.core.SocketWrap
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun DevtoolsService.startServiceBody(bindHost: String, bindPort: Int, socketWrap: SocketWrap?) {
    Log.i("FoldDevtools", "Devtools service starting on $bindHost:$bindPort")
    ServerSocket().apply {
        // Set before bind, so a restart can reuse a port whose old connections are still in
        // TIME_WAIT.
        reuseAddress = true
        bind(InetSocketAddress(bindHost, bindPort))
    }.use { serverSocket ->
        coroutineScope {
            // Closes the server socket when the waiting coroutine is cancelled
            suspendCancellableCoroutine<Unit> { continuation ->
                continuation.invokeOnCancellation {
                    // Closing the socket is what unblocks accept(), which does not respond to
                    // coroutine cancellation by itself.
                    runCatching { serverSocket.close() }
                        .onFailure { Log.w("FoldDevtools", "Close socket failed: $it") }
                }
                // Launched in the coroutineScope receiver, so the accept loop and every connection
                // job are its children and end with it.
                launch {
                    runCatching {
                        while (true) {
                            val socket = serverSocket.accept()
                            Log.i(
                                "FoldDevtools",
                                "Accepted ${socket.remoteSocketAddress}"
                            )
                            // If a connection job cannot be launched, the whole service is
                            // cancelled, not just that connection.
                            runCatching {
                                launch(Dispatchers.IO) {
                                    // A failure inside one connection is logged and swallowed
                                    // here, so it does not cancel sibling connections or the
                                    // listener.
                                    runCatching {
                                        RedirectService(
                                            socket,
                                            socketWrap,
                                            this@startServiceBody
                                        ).run()
                                    }.onFailure {
                                        Log.e("FoldDevtools", "run RedirectService failed: $it")
                                        it.printStackTrace()
                                    }
                                }
                            }.onFailure {
                                Log.e(
                                    "FoldDevtools",
                                    "socket control from remote side failed: $it, ${socket.remoteSocketAddress}"
                                )
                                continuation.cancel()
                            }
                        }
                    }.onFailure {
                        // Any accept failure, including the one caused by closing the socket,
                        // cancels the wait with that exception, so the function exits by throwing.
                        continuation.cancel(it)
                    }
                }
            }
        }
    }
}
