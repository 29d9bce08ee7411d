// Stand-in for the backend's weather endpoint: the current weather of a place from data/weather.json,
// plus the city's air data from data/air.json when that file holds the city.
package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.File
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
        if (File("stubs/server/data/air.json").exists()) {
            JsonParser.parseString(StubServer.data("air.json")).asJsonObject.getAsJsonObject(name)?.entrySet()
                ?.forEach { result.add(it.key, it.value) }
        }
        if (!result.has("weatherProvider")) result.addProperty("weatherProvider", if (result.has("hfData")) "hf" else "moji")
        return result
    }
}
