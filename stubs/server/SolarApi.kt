package server

import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import javax.imageio.ImageIO
import kotlin.math.sin

/**
 * The solar-term API: jieqi/query?appkey lists the 24 terms of this year (ids 1..24 from 小寒),
 * jieqi/detail?jieqiid&appkey answers one term from data/jieqi.txt (name|jianjie|youlai|xisu),
 * jieqi/pic?jieqiid draws its picture (one colour per season).
 */
object SolarApi {
    /** The only app key this server knows (the app's string resource solar_app_key). */
    const val APP_KEY = "local-solar-key"
    private val china = TimeZone.getTimeZone("Asia/Shanghai")
    private val seasons = listOf(0x66BB6A, 0xFFA726, 0xC0A060, 0x5B8DEF) // spring, summer, autumn, winter

    fun register(server: HttpServer) {
        server.createContext("/jieqi/query") { ex ->
            if (ex.query()["appkey"] != APP_KEY) return@createContext ex.reply(failure(101, "appkey不存在"))
            val terms = terms(Calendar.getInstance(china).get(Calendar.YEAR))
            val now = terms.lastOrNull { it["time"] as String <= format(System.currentTimeMillis()) } ?: terms[0]
            ex.reply(mapOf("status" to 0, "msg" to "ok",
                "result" to mapOf("list" to terms, "now" to mapOf("name" to now["name"], "time" to now["time"]))))
        }
        server.createContext("/jieqi/detail") { ex ->
            val q = ex.query()
            val id = q["jieqiid"]?.toIntOrNull() ?: 0
            when {
                q["appkey"] != APP_KEY -> ex.reply(failure(101, "appkey不存在"))
                id !in 1..24 -> ex.reply(failure(201, "节气ID不存在"))
                else -> {
                    val (name, jianjie, youlai, xisu) = StubServer.data("jieqi.txt").lines()[id - 1].split('|')
                    val time = terms(Calendar.getInstance(china).get(Calendar.YEAR))[id - 1]["time"]
                    val pic = "http://${ex.requestHeaders.getFirst("Host")}/jieqi/pic?jieqiid=$id"
                    ex.reply(mapOf("status" to 0, "msg" to "ok", "result" to mapOf("jieqiid" to id, "name" to name,
                        "time" to time, "pic" to pic, "jianjie" to jianjie, "youlai" to youlai, "xisu" to xisu)))
                }
            }
        }
        server.createContext("/jieqi/pic") { ex ->
            val id = ex.query()["jieqiid"]?.toIntOrNull()?.takeIf { it in 1..24 } ?: return@createContext ex.reply(failure(201, "节气ID不存在"), 404)
            val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
            image.createGraphics().apply { color = Color(seasons[(id + 21) % 24 / 6]); fillRect(0, 0, 64, 64) }
            ex.responseHeaders.add("Content-Type", "image/png")
            ex.sendResponseHeaders(200, 0)
            ex.responseBody.use { ImageIO.write(image, "png", it) }
        }
    }

    private fun failure(status: Int, msg: String) = mapOf("status" to status, "msg" to msg)

    /** The 24 terms of [year] in date order: id, name and China time (yyyy-MM-dd HH:mm:ss). */
    fun terms(year: Int): List<Map<String, Any>> {
        val names = StubServer.data("jieqi.txt").lines().map { it.substringBefore('|') }
        val jan1 = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { clear(); set(year, 0, 1) }.timeInMillis
        return (0 until 24).map { k ->
            // 小寒 is at 285°, then every 15°; a first guess near the date, then Newton steps.
            val target = (285.0 + 15 * k) % 360
            var jd = jan1 / 86400000.0 + 2440587.5 + 5 + 15.22 * k
            repeat(6) { jd += (((target - longitude(jd)) % 360 + 540) % 360 - 180) / 0.9856 }
            mapOf("jieqiid" to k + 1, "name" to names[k], "time" to format(((jd - 2440587.5) * 86400000).toLong()))
        }
    }

    /** The sun's apparent ecliptic longitude in degrees at Julian day [jd] (low-precision formula, ±0.01°). */
    fun longitude(jd: Double): Double {
        val n = jd - 2451545.0
        val g = Math.toRadians(357.528 + 0.9856003 * n)
        return ((280.460 + 0.9856474 * n + 1.915 * sin(g) + 0.020 * sin(2 * g)) % 360 + 360) % 360
    }

    private fun format(millis: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = china }.format(millis)
}
