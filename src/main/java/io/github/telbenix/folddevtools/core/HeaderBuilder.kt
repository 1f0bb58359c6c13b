/*
 * Holds one HTTP request head in a map, where key "_" is the request line and the other entries
 * are headers. parseHeader fills a LinkedHashMap from the stream, so build writes the lines back
 * in the order they arrived.
 */
package io.github.telbenix.folddevtools.core

import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import java.net.SocketTimeoutException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

class HeaderBuilder(private val headers: MutableMap<String, String>) {
    
    fun get(key: String): String? {
        // Tries the exact key, then its lowercase form, so a stored "Content-Type" is found only
        // by that exact spelling.
        return headers[key] ?: headers[key.lowercase()]
    }
    
    val protocol: List<String>
        @JvmName("protocol") get() = getProtocol()

    /** The request head without its closing blank line. */
    val raw: String
        get() = String(build(), Charsets.UTF_8).removeSuffix("\r\n\r\n")

    fun getProtocol(): List<String> {
        // Splits on single spaces, e.g. "GET /json HTTP/1.1" gives three parts; throws if "_" is
        // absent.
        return headers["_"]!!.split(" ")
    }

    fun set(key: String, value: String) {
        // Removing both spellings first keeps a stored "host" from remaining beside a new "Host".
        remove(key)
        headers[key] = value
    }
    
    fun remove(key: String) {
        headers.remove(key)
        headers.remove(key.lowercase())
    }
    
    fun contains(key: String): Boolean {
        return headers.containsKey(key) || headers.containsKey(key.lowercase())
    }
    
    @Throws(IOException::class)
    fun build(): ByteArray {
        ByteArrayOutputStream().use { outputStream ->
            // 输出第一行（protocol）
            val firstLine = headers["_"]!!
            outputStream.write(firstLine.toByteArray(Charsets.UTF_8))
            outputStream.write('\r'.code)
            outputStream.write('\n'.code)
            
            // 输出其余行
            for ((key, value) in headers) {
                if (key == "_") continue // 跳过第一行，已单独处理
                
                outputStream.write(key.toByteArray(Charsets.UTF_8))
                outputStream.write(": ".toByteArray(Charsets.UTF_8))
                outputStream.write(value.toByteArray(Charsets.UTF_8))
                outputStream.write('\r'.code)
                outputStream.write('\n'.code)
            }
            
            // 输出header结束的空行
            outputStream.write('\r'.code)
            outputStream.write('\n'.code)
            
            return outputStream.toByteArray()
        }
    }
}

/**
 * Reads one request head byte by byte, so whatever follows it stays in the stream for the relay.
 */
suspend fun parseHeader(input: InputStream): HeaderBuilder {
    val headers = LinkedHashMap<String, String>()
    val line = StringBuilder()
    while (true) {
        val c = try {
            input.read()
        } catch (e: SocketTimeoutException) {
            // A read timeout only checks for coroutine cancellation, then keeps waiting.
            currentCoroutineContext().ensureActive()
            continue
        }
        if (c == -1) throw EOFException("Connection closed")
        if (c != '\n'.code) {
            line.append(c.toChar())
            continue
        }
        val text = line.trimEnd('\r').toString()
        line.clear()
        when {
            // Blank lines before the request line are skipped; the first blank line after it ends
            // the head.
            text.isEmpty() && headers.isEmpty() -> continue
            text.isEmpty() -> return HeaderBuilder(headers)
            // Later lines split at the first colon, so "Host: a:9222" stores "a:9222"; a repeated
            // header keeps its last value.
            headers.isEmpty() -> headers["_"] = text
            else -> headers[text.substringBefore(':').trim()] = text.substringAfter(':').trim()
        }
    }
}
