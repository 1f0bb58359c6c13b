/*
 * Chooses a backend for the devtools server: a remote host and port, a local socket through the
 * remote root service, or none when there is no binding. It then runs the server until it returns
 * or fails, logging any failure. Afterwards it always clears the shared service job and removes
 * the foreground notification.
 */
package io.github.telbenix.folddevtools.service

import android.util.Log
import androidx.core.app.ServiceCompat
import io.github.telbenix.folddevtools.core.SocketWrap

internal suspend fun onStartCommandBlock(
    hasBinding: Boolean,
    isLocal: Boolean,
    socket: String,
    host: String?,
    port: Int,
    service: DevtoolsService,
    bindHost: String,
    bindPort: Int,
) {
    try {
        var socketWrap: SocketWrap? = null
        if (hasBinding) {
            socketWrap = if (!isLocal) {
                SocketWrap.fromRemote(host!!, port)
            } else {
                SocketWrap.fromLocal(getRemoteRootService(), socket)
            }
        }
        service.startService(bindHost, bindPort, socketWrap)
    } catch (e: Exception) {
        Log.e("FoldDevtools", e.stackTraceToString())
    } finally {
        DevtoolsService.serviceJob = null
        ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_REMOVE)
    }
}
