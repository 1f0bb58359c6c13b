package io.github.telbenix.folddevtools.core

import io.github.telbenix.folddevtools.service.RemoteRootService
import java.io.Closeable
import java.net.Socket

/**
 * Opens a new connection to the DevTools backend each time connect is called. The read timeout
 * lets the relay poll one direction without blocking the other.
 */
class SocketWrap private constructor(private val open: () -> Socket) {
    fun connect(): Socket = open().apply { soTimeout = POLL_MS }

    companion object {
        const val POLL_MS = 20

        fun fromRemote(host: String, port: Int) = SocketWrap { Socket(host, port) }

        fun fromLocal(rootService: RemoteRootService, socketName: String) =
            SocketWrap { rootService.connect(socketName) }
    }
}

fun Closeable.safeClose() {
    runCatching { close() }
}
