/*
 * Runs the DevTools proxy in a foreground service. startDevtoolsService packs the bind address and
 * a target into the intent: a host and port, a socket name, or neither. onStartCommand posts the
 * notification and launches one coroutine on the IO scope. That coroutine cancels and awaits the
 * previous run, records itself in serviceJob and hands everything to onStartCommandBlock.
 * RedirectService sets the poll timeout on one client socket and passes it to handleClientBlock.
 * onDestroy cancels the whole scope.
 */
package io.github.telbenix.folddevtools.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import io.github.telbenix.folddevtools.core.SocketWrap
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

/**
 * Foreground service that runs the DevTools proxy. A new start replaces the running proxy.
 */
class DevtoolsService : Service() {
    companion object {
        /**
         * Volatile because IO coroutines write this field and onStartCommand reads it on the main
         * thread.
         */
        @Volatile
        var serviceJob: Job? = null
        private const val CHANNEL = "devtools"
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the scope or the other jobs. IO suits
     * the blocking socket calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    suspend fun startService(bindHost: String, bindPort: Int, socketWrap: SocketWrap?) =
        startServiceBody(bindHost, bindPort, socketWrap)

    override fun onBind(intent: Intent?) = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With no extras nothing is started. START_NOT_STICKY stops the system from restarting the
        // service after it kills it.
        val extras = intent?.extras ?: return START_NOT_STICKY
        val host = extras.getString("destination")
        val socket = extras.getString("socket")
        // bindHost is required, and a missing value throws here. bindPort falls back to 0 when
        // absent.
        val bindHost = extras.getString("bindHost")!!
        val bindPort = extras.getInt("bindPort")
        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
            NotificationChannel(CHANNEL, "Devtools service", NotificationManager.IMPORTANCE_LOW)
        )
        val notification = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(android.R.drawable.stat_sys_upload)
            .setContentTitle("Devtools proxy on $bindHost:$bindPort")
            .setContentText(socket ?: host?.let { "$it:${extras.getInt("destinationPort")}" })
            .build()
        startForeground(1, notification)
        // Read before launching, so the new coroutine cancels the run that was active when this
        // start came in.
        val previous = serviceJob
        scope.launch {
            // The previous run clears serviceJob and removes the notification when it ends, so this
            // job takes its place and shows the notification again after.
            previous?.cancelAndJoin()
            serviceJob = coroutineContext.job
            startForeground(1, notification)
            // The arguments are: whether any target was given, whether it is a socket, the socket
            // name ("" when none), the host, the destination port (0 when absent), this service
            // and the bind address.
            onStartCommandBlock(
                host != null || socket != null, socket != null, socket ?: "", host,
                extras.getInt("destinationPort"), this@DevtoolsService, bindHost, bindPort
            )
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Cancelling the scope's job also cancels the run held in serviceJob, because that run is
        // a child of the scope.
        scope.coroutineContext.job.cancel()
        super.onDestroy()
    }
}

/** Handles one accepted client connection. */
class RedirectService(
    private val socket: Socket,
    private val socketWrap: SocketWrap?,
    private val service: DevtoolsService,
) {
    /**
     * coroutineScope makes run return only after everything started inside it has finished. The 20
     * ms timeout lets reads on the client socket give up regularly, in the way relay expects.
     */
    suspend fun run() = coroutineScope {
        socket.soTimeout = SocketWrap.POLL_MS
        handleClientBlock(socket, socketWrap)
    }
}

fun Context.startDevtoolsService(
    bindHost: String,
    bindPort: Int,
    destination: String? = null,
    destinationPort: Int = 0,
    socket: String? = null,
) {
    val intent = Intent(this, DevtoolsService::class.java)
        .putExtra("bindHost", bindHost)
        .putExtra("bindPort", bindPort)
        .putExtra("destination", destination)
        .putExtra("destinationPort", destinationPort)
        .putExtra("socket", socket)
    // ContextCompat calls startForegroundService where the platform has it, and startService
    // otherwise.
    ContextCompat.startForegroundService(this, intent)
}
