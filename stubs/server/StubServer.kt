// Stand-in for the app's outside servers (its backend, the solar-term API, the recognition and
// translation APIs and the AI image API): one small HTTP server on loopback, on the port the app's
// base-URL settings (string resources base_url_*, ocr_base_url, comic_base_url) point at.
// Each part answers in its own file; the start and the tests start it in-process.
package server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

object StubServer {
    const val PORT = 8089
    val gson = Gson()
    private var server: HttpServer? = null

    /**
     * Starts the server once; later calls do nothing. Each Robolectric sandbox loads this class
     * anew, so a port already bound means another sandbox of this JVM started it.
     */
    @Synchronized
    fun start() {
        if (server != null) return
        server = try {
            HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0)
        } catch (e: BindException) {
            return
        }
        server!!.apply {
            WeatherApi.register(this)
            SolarApi.register(this)
            BackendApi.register(this)
            OcrApi.register(this)
            AiApi.register(this)
            executor = Executors.newCachedThreadPool()
            start()
        }
    }

    /** A data file of the server's own, under stubs/server/data. */
    fun data(name: String): String = File("stubs/server/data/$name").readText()
}

fun HttpExchange.body(): String = requestBody.readBytes().toString(Charsets.UTF_8)

/** The pairs of an url-encoded text: a query or a form body. */
fun parseForm(text: String?): Map<String, String> = text.orEmpty().split('&').filter { '=' in it }
    .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

fun HttpExchange.query(): Map<String, String> = parseForm(requestURI.rawQuery)

fun HttpExchange.reply(value: Any, status: Int = 200) {
    val bytes = (value as? String ?: StubServer.gson.toJson(value)).toByteArray()
    responseHeaders.add("Content-Type", "application/json; charset=utf-8")
    sendResponseHeaders(status, bytes.size.toLong())
    responseBody.use { it.write(bytes) }
}
