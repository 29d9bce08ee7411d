// Stand-in for the backend's weather endpoint: the current weather of a place from data/weather.json,
// plus the city's air data from data/air.json, dated from the day of the request.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object WeatherApi {

    fun register(server: HttpServer) {
        server.createContext("/api/weather/info") { exchange ->
            val form = parseForm(exchange.body())
            val weather = find(form["province"].orEmpty(), form["city"].orEmpty(), form["area"].orEmpty())
            exchange.reply(
                if (weather == null) mapOf("code" to 404, "msg" to "no weather for ${form["province"]}${form["city"]}${form["area"]}")
                else JsonObject().apply { addProperty("code", 200); addProperty("msg", "ok"); add("data", weather) }
            )
        }
    }

    /**
     * The weather of [city] (or, without a city, of the first city of [province]), with its [area]'s own
     * values over the city's where the data holds that area; null for a place the data does not hold.
     */
    fun find(province: String, city: String, area: String): JsonObject? {
        if (city.isEmpty() && province.isEmpty()) return null
        val all = JsonParser.parseString(StubServer.data("weather.json")).asJsonObject
        val (name, entry) = all.entrySet().map { it.key to it.value.asJsonObject }.firstOrNull { (name, e) ->
            (city.isEmpty() || name == city) && (province.isEmpty() || e["province"].asString == province)
        } ?: return null
        val result = JsonObject()
        entry.entrySet().filter { it.key != "areas" && it.key != "province" }.forEach { result.add(it.key, it.value) }
        entry.getAsJsonObject("areas")?.getAsJsonObject(area)?.entrySet()?.forEach { result.add(it.key, it.value) }
        result.addProperty("updateTime", SimpleDateFormat("HH:mm", Locale.CHINA).format(Date()))
        moji(name)?.let { result.add("mojiData", it) }
        result.addProperty("weatherProvider", "moji")
        return result
    }

    /**
     * [city]'s air data as the moji provider answers it, dated as a live server would: published at the
     * start of this hour, the forecast from today on, each live-index day keyed by its offset from today.
     */
    private fun moji(city: String): JsonObject? {
        val air = JsonParser.parseString(StubServer.data("air.json")).asJsonObject.getAsJsonObject(city) ?: return null
        val now = System.currentTimeMillis()
        fun day(offset: Int) = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(now + offset * 86_400_000L))
        air.getAsJsonObject("aqi").addProperty("pubtime", (now - now % 3_600_000).toString())
        air.add("aqiForecast", JsonArray().apply {
            air.getAsJsonArray("aqiForecast").forEachIndexed { i, value ->
                add(JsonObject().apply { addProperty("date", day(i)); add("value", value) })
            }
        })
        air.getAsJsonObject("liveIndex")?.let { days ->
            air.add("liveIndex", JsonObject().apply { days.entrySet().forEach { add(day(it.key.toInt()), it.value) } })
        }
        return air
    }
}
