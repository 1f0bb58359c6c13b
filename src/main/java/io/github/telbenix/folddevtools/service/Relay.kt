package io.github.telbenix.folddevtools.service

import android.webkit.MimeTypeMap
import java.io.InputStream
import java.io.OutputStream
import java.net.SocketTimeoutException

/**
 * Copies what arrives within the socket's read timeout. Returns the bytes copied, 0 when nothing
 * arrived, -1 at the end of the stream.
 */
fun relay(input: InputStream, output: OutputStream, buffer: ByteArray): Int {
    val count = try {
        input.read(buffer)
    } catch (e: SocketTimeoutException) {
        0
    }
    if (count > 0) {
        output.write(buffer, 0, count)
        output.flush()
    }
    return count
}

fun getMimeType(path: String): String =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substringAfterLast('.').lowercase())
        ?: "application/octet-stream"
