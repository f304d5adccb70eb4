package util

import com.google.gson.JsonParser
import core.ConfigStore
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Blocking HTTP for the Baidu AI endpoints. The setting `vision_host` (e.g. http://localhost:8089)
 * replaces https://aip.baidubce.com; empty keeps the real host.
 */
object HttpClient {
    private const val BAIDU_HOST = "https://aip.baidubce.com"
    private val client = OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build()

    fun resolve(url: String): String {
        val host = ConfigStore.getInstance().getString("vision_host").trimEnd('/')
        return if (host.isEmpty() || !url.startsWith(BAIDU_HOST)) url else host + url.substring(BAIDU_HOST.length)
    }

    /**
     * Posts body and returns the answer's text. Adds `access_token` when the URL lacks it. A non-2xx
     * status or a Baidu error answer ({"error_code":..,"error_msg":..}) throws IOException with its message.
     */
    @Throws(IOException::class)
    fun post(url: String, token: String, contentType: String, body: String): String {
        var httpUrl = resolve(url).toHttpUrl()
        if (httpUrl.queryParameter("access_token") == null) {
            httpUrl = httpUrl.newBuilder().addQueryParameter("access_token", token).build()
        }
        val request = Request.Builder().url(httpUrl).post(body.toRequestBody(contentType.toMediaTypeOrNull())).build()
        client.newCall(request).execute().use { response ->
            val text = response.body?.string() ?: ""
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} ${response.message}")
            val json = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()
            val code = json?.get("error_code")?.asString
            if (code != null && code != "0") throw IOException(json.get("error_msg")?.asString ?: "error $code")
            return text
        }
    }
}
