/*
 * Sends GET requests to one DevTools HTTP endpoint. Every call goes through sendGet, which runs a
 * blocking OkHttp call on the IO dispatcher and returns the body text; getVersion and getPages
 * then parse that text as JSON.
 */
package io.github.telbenix.folddevtools.core

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * DevTools HTTP client, for page management operations only.
 */
class DevtoolsClient(address: String, port: Int) {
    companion object {
        private const val TIMEOUT_MS = 3000L
    }

    private val baseUrl = "http://${address}:$port"

    /**
     * Connect and read both time out after 3000 ms, so a stalled endpoint makes sendGet fail with
     * an IOException instead of hanging.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
        .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
        .build()
    /**
     * GET only
     */
    suspend fun sendGet(url: String): String = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(url)
            .get()
            .build()

        okHttpClient.newCall(request).execute().use { response ->
            val body = response.body?.string() ?: ""
            // Any code other than 200, including other 2xx codes, throws with the code and body;
            // getVersion and getPages pass this on, while closePage wraps it in a failed Result.
            if (response.code != 200) {
                throw IllegalArgumentException("DEVCGET ${response.code}: $body")
            }
            body
        }
    }

    /**
     * Read version info
     */
    suspend fun getVersion(): JSONObject {
        val json = sendGet("$baseUrl/json/version")
        return JSONObject(json)
    }

    /**
     * Read page list
     */
    suspend fun getPages(): JSONArray {
        val json = sendGet("$baseUrl/json")
        return JSONArray(json)
    }

    /**
     * Close a page
     */
    suspend fun closePage(id: String): Result<String> = runCatching {
        sendGet("$baseUrl/json/close/$id")
    }
}
