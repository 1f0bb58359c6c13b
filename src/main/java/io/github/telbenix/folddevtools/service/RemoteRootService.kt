package io.github.telbenix.folddevtools.service

import io.github.telbenix.folddevtools.stubs.UnixSocketRootService
import java.net.Socket

/** What only a root process can do: find the DevTools sockets of other apps and connect to one. */
interface RemoteRootService {
    fun listDevtoolsSockets(): List<DevtoolsSocket>

    fun connect(socketName: String): Socket
}

data class DevtoolsSocket(val app: String, val socket: String)

/** The root side runs as the stand-in of stubs/, since this host has no su. */
fun getRemoteRootService(): RemoteRootService = UnixSocketRootService
