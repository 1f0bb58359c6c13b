/*
 * Stand-in for the root process of a device, which this host lacks. It finds DevTools sockets
 * (webview_devtools_remote_<pid>, chrome_devtools_remote) as Unix-domain sockets in the folder that
 * the system property folddevtools.sockets names (default /tmp/folddevtools-sockets), and connects
 * to one by name, handing the app a loopback socket bridged to it.
 */
package io.github.telbenix.folddevtools.stubs

import io.github.telbenix.folddevtools.service.DevtoolsSocket
import io.github.telbenix.folddevtools.service.RemoteRootService
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.UnixDomainSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import kotlin.concurrent.thread

object UnixSocketRootService : RemoteRootService {
    private val names = Regex("webview_devtools_remote_(\\d+)|chrome_devtools_remote")

    private val folder get() = File(System.getProperty("folddevtools.sockets", "/tmp/folddevtools-sockets"))

    override fun listDevtoolsSockets(): List<DevtoolsSocket> =
        folder.listFiles().orEmpty().mapNotNull { file ->
            val match = names.matchEntire(file.name) ?: return@mapNotNull null
            val pid = match.groupValues[1]
            val process = File("/proc/$pid/cmdline").takeIf { pid.isNotEmpty() && it.canRead() }
                ?.readText()?.substringBefore('\u0000')?.substringAfterLast('/')
            DevtoolsSocket(process?.ifEmpty { null } ?: file.name, file.name)
        }.sortedBy { it.socket }

    override fun connect(socketName: String): Socket {
        val channel = SocketChannel.open(UnixDomainSocketAddress.of(File(folder, socketName).path))
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            val socket = Socket(server.inetAddress, server.localPort)
            val peer = server.accept()
            val toPeer = thread(isDaemon = true) {
                val buffer = ByteBuffer.allocate(8192)
                runCatching {
                    while (channel.read(buffer) >= 0) {
                        peer.getOutputStream().write(buffer.array(), 0, buffer.position())
                        buffer.clear()
                    }
                }
                runCatching { peer.shutdownOutput() }
            }
            thread(isDaemon = true) {
                val buffer = ByteArray(8192)
                runCatching {
                    while (true) {
                        val count = peer.getInputStream().read(buffer)
                        if (count < 0) break
                        channel.write(ByteBuffer.wrap(buffer, 0, count))
                    }
                }
                runCatching { channel.shutdownOutput() }
                toPeer.join(1000)
                channel.close()
                peer.close()
            }
            return socket
        }
    }
}
