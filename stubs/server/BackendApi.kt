// Stand-in for the app's backend outside the weather: the agreement pages and their list, feedback
// (kept in memory) and the newest published version, from data/backend.json and data/agreement/.
package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.util.Collections

object BackendApi {

    /** Every feedback form received, as posted. */
    val feedbacks: MutableList<JsonObject> = Collections.synchronizedList(mutableListOf())

    private fun config() = JsonParser.parseString(StubServer.data("backend.json")).asJsonObject

    /** The listed agreement pages: protocolType to file name under data/agreement. */
    private fun pages() = config().getAsJsonArray("agreements").map { it.asJsonObject }
        .associate { it["protocolType"].asInt to it["page"].asString }

    fun register(server: HttpServer) {
        // Each page's URL is on this server, under the host the app asked.
        server.createContext("/api/agreement/list") { exchange ->
            val host = exchange.requestHeaders.getFirst("Host")
            exchange.reply(mapOf("code" to 200, "msg" to "ok", "data" to pages().map { (type, page) ->
                mapOf("protocolType" to type, "protocolUrl" to "http://$host/agreement/$page")
            }))
        }
        server.createContext("/agreement/") { exchange ->
            val page = exchange.requestURI.path.substringAfterLast('/')
            val bytes = if (page in pages().values) StubServer.data("agreement/$page").toByteArray() else null
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (bytes != null) it.write(bytes) }
        }
        server.createContext("/api/feedback") { exchange ->
            val form = JsonParser.parseString(exchange.body().ifEmpty { "{}" }).asJsonObject
            if (form["content"]?.asString.isNullOrBlank() || form["contactInformation"]?.asString.isNullOrBlank()) {
                exchange.reply(mapOf("code" to 400, "msg" to "反馈内容或者联系人不能为空"))
            } else {
                feedbacks.add(form)
                exchange.reply(mapOf("code" to 200, "msg" to "提交成功，感谢您的反馈", "data" to mapOf("id" to feedbacks.size)))
            }
        }
        server.createContext("/api/version") { exchange ->
            exchange.reply(mapOf("code" to 200, "msg" to "ok", "data" to config()["version"]))
        }
    }
}
