// Stand-in for the recognition and translation service (OCR server: token, recognitions, picture
// translation; see com.network.api.ApiService and com.weather.home.ocr.OcrTokenManager).
// A plain stand-in that reads the picture it gets: its "text lines" are the bands of rows holding
// ink (pixels unlike the most common colour); each band, and each whole picture, picks its words
// from stubs/server/data/ocr.json by a hash of its pixels. A picture without ink (one colour) is
// "nothing found" in each endpoint's own form.
package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import kotlin.math.abs

/**
 * Answers the recognition and picture-translation endpoints from the posted picture itself: decode
 * turns the bytes into a Picture with its ink bands, pixel hash and mean ink colour, and each
 * handler builds its reply from those. A token from the token endpoint must come first, since
 * every recognition and the translation check access_token against the tokens set, which only
 * grows. Recognitions read a Base64 image from an url-encoded form, while the translation reads
 * multipart parts and needs a target language that is a key of the first entry of the lines data.
 * Words, names and codes are picked from ocr.json by a hash of pixels, so the same picture always
 * gets the same answer.
 */
object OcrApi {
    private val tokens = ConcurrentHashMap.newKeySet<String>()
    private val data by lazy { JsonParser.parseString(StubServer.data("ocr.json")).asJsonObject }
    private val colours = mapOf("黑色" to 0x000000, "白色" to 0xFFFFFF, "红色" to 0xC00000, "绿色" to 0x00A000, "蓝色" to 0x0000C0, "灰色" to 0x808080)

    fun register(server: HttpServer) {
        server.createContext("/oauth/2.0/token") { ex ->
            val q = ex.query()
            // Any non-empty client id and secret get a token here, whereas a real
            // client-credentials endpoint accepts only registered pairs.
            if (q["grant_type"] != "client_credentials" || q["client_id"].isNullOrEmpty() || q["client_secret"].isNullOrEmpty()) {
                ex.reply(mapOf("error" to "invalid_client", "error_description" to "unknown client id"), 401)
            } else {
                val token = "24.${UUID.randomUUID()}"
                // Tokens stay valid for the server's whole life, unlike real ones, which lapse
                // after expires_in.
                tokens += token
                ex.reply(mapOf("access_token" to token, "expires_in" to 2592000))
            }
        }
        recognition(server, "/rest/2.0/ocr/v1/general_basic") { pic ->
            val lines = pic.bands.map { mapOf("words" to pic.pick("lines", it).asJsonObject["zh"].asString) }
            mapOf("words_result" to lines, "words_result_num" to lines.size)
        }
        recognition(server, "/rest/2.0/image-classify/v1/redwine") { pic ->
            if (pic.bands.isEmpty()) mapOf("result" to mapOf("wineNameCn" to "非红酒", "hasdetail" to 0))
            else mapOf("result" to pick("wines", pic.hash).asJsonObject.deepCopy().apply { addProperty("hasdetail", 1) })
        }
        recognition(server, "/rest/2.0/image-classify/v1/landmark") { pic ->
            mapOf("result" to mapOf("landmark" to if (pic.bands.isEmpty()) "" else pick("landmarks", pic.hash).asString))
        }
        recognition(server, "/rest/2.0/image-classify/v1/car") { pic ->
            mapOf("words_result" to if (pic.bands.isEmpty()) emptyList() else listOf(mapOf("words" to pick("cars", pic.hash).asString)))
        }
        recognition(server, "/rest/2.0/ocr/v1/seal") { pic ->
            mapOf("words_result" to pic.bands.map { mapOf("words" to pic.pick("companies", it).asString) })
        }
        recognition(server, "/rest/2.0/ocr/v1/business_license") { pic ->
            fields(pic, "单位名称" to pick("companies", pic.hash).asString, "法人" to pick("people", pic.hash).asString,
                "社会信用代码" to "91" + digits(pic.hash, 16), "成立日期" to date(pic.hash))
        }
        recognition(server, "/rest/2.0/ocr/v1/vehicle_certificate") { pic ->
            fields(pic, "合格证编号" to "WAC" + digits(pic.hash, 11), "车辆型号" to pick("cars", pic.hash).asString,
                "车架号" to "LSV" + digits(pic.hash / 7, 14), "车身颜色" to colourName(pic.ink), "制造日期" to date(pic.hash / 3))
        }
        server.createContext("/file/2.0/mt/pictrans/v1") { ex ->
            val parts = multipart(ex)
            val pic = parts["image"]?.let { decode(it) }
            val to = parts["to"]?.toString(Charsets.UTF_8).orEmpty()
            ex.reply(when {
                !validToken(ex) -> invalidToken
                pic == null -> badImage
                pic.bands.isEmpty() -> mapOf("error_code" to "69006", "error_msg" to "no text found in the picture")
                !data["lines"].asJsonArray[0].asJsonObject.has(to) -> mapOf("error_code" to "69004", "error_msg" to "unsupported target language $to")
                else -> {
                    val lines = pic.bands.map { pic.pick("lines", it).asJsonObject }
                    mapOf("error_code" to "0", "error_msg" to "success", "data" to mapOf(
                        "from" to parts["from"]?.toString(Charsets.UTF_8), "to" to to,
                        "sumSrc" to lines.joinToString("\n") { it["zh"].asString },
                        "sumDst" to lines.joinToString("\n") { it[to].asString },
                        "pasteImg" to Base64.getEncoder().encodeToString(png(pasted(pic)))
                    ))
                }
            })
        }
    }

    /** A picture as the service sees it: its pixels, ink bands, hash and mean ink colour. */
    private class Picture(val img: BufferedImage, val bands: List<IntRange>, val hash: Long, val ink: Int)

    private val invalidToken = mapOf("error_code" to 110, "error_msg" to "Access token invalid or no longer valid")
    private val badImage = mapOf("error_code" to 216201, "error_msg" to "image format error")

    private fun validToken(ex: HttpExchange) = ex.query()["access_token"] in tokens

    /** A recognition posting the picture as Base64 in the form field "image". */
    private fun recognition(server: HttpServer, path: String, answer: (Picture) -> Any) {
        server.createContext(path) { ex ->
            val image = parseForm(ex.body())["image"]
            val pic = runCatching { decode(Base64.getMimeDecoder().decode(image)) }.getOrNull()
            ex.reply(if (!validToken(ex)) invalidToken else if (pic == null) badImage else answer(pic))
        }
    }

    /** A document's fields, or the service's "no document found" error for a picture without ink. */
    private fun fields(pic: Picture, vararg values: Pair<String, String>): Any =
        if (pic.bands.isEmpty()) mapOf("error_code" to 282102, "error_msg" to "target detect error")
        else mapOf("words_result" to values.associate { it.first to mapOf("words" to it.second) })

    private fun decode(bytes: ByteArray): Picture? {
        val img = ImageIO.read(bytes.inputStream()) ?: return null
        val rgb = img.getRGB(0, 0, img.width, img.height, null, 0, img.width).map { it and 0xFFFFFF }
        val background = rgb.groupingBy { it }.eachCount().maxByOrNull { it.value }!!.key
        val inkRows = (0 until img.height).map { y -> (0 until img.width).any { x -> far(rgb[y * img.width + x], background) } }
        val bands = mutableListOf<IntRange>()
        var start = -1
        for (y in 0..img.height) {
            val ink = y < img.height && inkRows[y]
            if (ink && start < 0) start = y
            if (!ink && start >= 0) bands += start until y.also { start = -1 }
        }
        val inkPixels = rgb.filter { far(it, background) }.ifEmpty { listOf(background) }
        val mean = listOf(16, 8, 0).fold(0) { acc, s -> (acc shl 8) or inkPixels.map { it shr s and 0xFF }.average().toInt() }
        return Picture(img, bands, rgb.fold(img.width.toLong()) { h, c -> h * 31 + c }, mean)
    }

    private fun far(a: Int, b: Int) = listOf(16, 8, 0).sumOf { abs((a shr it and 0xFF) - (b shr it and 0xFF)) } > 96

    /** Entry of the data list [name] for a hash, or for the hash of a band's rows. */
    private fun pick(name: String, hash: Long) = data[name].asJsonArray.let { it[Math.floorMod(hash, it.size())] }

    private fun Picture.pick(name: String, band: IntRange) =
        pick(name, band.fold(0L) { h, y -> (0 until img.width).fold(h) { hh, x -> hh * 31 + (img.getRGB(x, y) and 0xFFFFFF) } })

    private fun digits(hash: Long, n: Int) = (Math.floorMod(hash, 1_000_000_007L) * 1_000_003L).toString().padStart(n, '0').takeLast(n)

    private fun date(hash: Long) = "20%02d年%02d月%02d日".format(Math.floorMod(hash, 24L), Math.floorMod(hash, 12L) + 1, Math.floorMod(hash, 28L) + 1)

    private fun colourName(rgb: Int) = colours.minByOrNull { (_, c) -> listOf(16, 8, 0).sumOf { abs((rgb shr it and 0xFF) - (c shr it and 0xFF)) } }!!.key

    /** The "translated" picture: the original with its ink bands painted in inverted colours. */
    private fun pasted(pic: Picture) = BufferedImage(pic.img.width, pic.img.height, BufferedImage.TYPE_INT_RGB).apply {
        for (y in 0 until height) for (x in 0 until width) {
            val c = pic.img.getRGB(x, y)
            setRGB(x, y, if (pic.bands.any { y in it }) c.inv() else c)
        }
    }

    private fun png(img: BufferedImage) = ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()

    /** The parts of a multipart/form-data request, by name. */
    private fun multipart(ex: HttpExchange): Map<String, ByteArray> {
        val boundary = "--" + ex.requestHeaders.getFirst("Content-Type").substringAfter("boundary=").trim('"')
        return ex.requestBody.readBytes().toString(Charsets.ISO_8859_1).split(boundary).filter { "\r\n\r\n" in it }.associate {
            Regex("name=\"([^\"]*)\"").find(it.substringBefore("\r\n\r\n"))!!.groupValues[1] to
                it.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
    }
}
