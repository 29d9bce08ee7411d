// Stand-in for the AI image effects API (POST api/comic, see com.weather.home.comic.ComicRequest):
// a plain stand-in that derives its answer from the picture it gets — a recoloured, posterised,
// blended or rescaled copy (Base64 JPEG), a few frames of it as the video of types 5 and 9 (Motion
// JPEG: JPEG frames one after another), or the scores of type 25 measured on its pixels.
// A request without a readable picture, or with a style it does not know, fails (HTTP 400).
package server

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO
import kotlin.math.abs
import kotlin.math.sqrt

object AiApi {
    /** Posterise levels of the cartoon styles (types 1 and 20). */
    private val levels = mapOf(
        "jpcartoon_head" to 3, "jpcartoon" to 4, "hkcartoon" to 5, "classic_cartoon" to 6, "tccartoon" to 8,
        "jzcartoon" to 4
    )

    /** Hair colours of type 8 (laid on the top third) and tints of the portrait styles of type 22. */
    private val hair = mapOf("0" to 0x201810, "1" to 0x6B3E1E, "2" to 0xD4A017, "3" to 0xA52A2A, "901" to 0xC0C0C0)
    private val tints = mapOf(
        "pixar" to 0xF2C94C, "3d_cartoon" to 0x56CCF2, "angel" to 0xFFFFFF, "demon" to 0x8B0000,
        "amcartoon" to 0x27AE60, "bopu_cartoon" to 0x9B51E0, "ukiyoe_cartoon" to 0xEB5757
    )

    fun register(server: HttpServer) {
        server.createContext("/api/comic") { exchange ->
            val req = JsonParser.parseString(exchange.body()).asJsonObject
            val result = answer(req)
            if (result == null) exchange.reply(mapOf("code" to 400, "msg" to "no picture or unknown style"), 400)
            else exchange.reply(mapOf("code" to 0, "data" to result))
        }
    }

    private fun JsonObject.text(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()

    private fun answer(req: JsonObject): String? {
        val img = decode(req.text("image")) ?: return null
        val type = req.get("type").asInt
        val out = when (type) {
            1, 20 -> posterise(img, levels[req.text("cartoon_type")] ?: return null)
            8 -> tint(img, hair[req.text("hair_type")] ?: return null, img.height / 3)
            22 -> tint(img, tints[req.text("hair_type")] ?: return null, img.height)
            4 -> grey(img, req.get("target_age").asInt.coerceIn(0, 100) / 100f)
            7 -> blend(img, decode(req.text("image2")) ?: return null)
            23 -> scale(img, img.width * 2, img.height * 2)
            5, 9 -> return b64(video(img, type == 9))
            25 -> return scores(img)
            else -> stretch(img)
        }
        return b64(jpeg(out))
    }

    private fun decode(text: String): BufferedImage? =
        if (text.isEmpty()) null else ImageIO.read(Base64.getMimeDecoder().decode(text).inputStream())

    private fun b64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

    private fun jpeg(img: BufferedImage) = ByteArrayOutputStream().also { ImageIO.write(img, "jpg", it) }.toByteArray()

    /** A new RGB image of [img]'s size whose pixel (x, y) is [f] of the source colour. */
    private fun map(img: BufferedImage, f: (x: Int, y: Int, c: Color) -> Color) =
        BufferedImage(img.width, img.height, BufferedImage.TYPE_INT_RGB).apply {
            for (y in 0 until height) for (x in 0 until width) setRGB(x, y, f(x, y, Color(img.getRGB(x, y))).rgb)
        }

    private fun rgb(r: Float, g: Float, b: Float) =
        Color(r.toInt().coerceIn(0, 255), g.toInt().coerceIn(0, 255), b.toInt().coerceIn(0, 255))

    private fun posterise(img: BufferedImage, n: Int): BufferedImage {
        val step = 255f / (n - 1)
        fun q(v: Int) = Math.round(v / step) * step
        return map(img) { _, _, c -> rgb(q(c.red), q(c.green), q(c.blue)) }
    }

    /** Mixes half of [color] into the rows above [rows]. */
    private fun tint(img: BufferedImage, color: Int, rows: Int): BufferedImage {
        val t = Color(color)
        return map(img) { _, y, c ->
            if (y >= rows) c else rgb((c.red + t.red) / 2f, (c.green + t.green) / 2f, (c.blue + t.blue) / 2f)
        }
    }

    /** Moves each pixel [amount] of the way to its grey. */
    private fun grey(img: BufferedImage, amount: Float) = map(img) { _, _, c ->
        val l = luma(c)
        rgb(c.red + (l - c.red) * amount, c.green + (l - c.green) * amount, c.blue + (l - c.blue) * amount)
    }

    /** Half of each picture, [other] scaled to [img]'s size. */
    private fun blend(img: BufferedImage, other: BufferedImage): BufferedImage {
        val o = scale(other, img.width, img.height)
        return map(img) { x, y, c ->
            val d = Color(o.getRGB(x, y))
            rgb((c.red + d.red) / 2f, (c.green + d.green) / 2f, (c.blue + d.blue) / 2f)
        }
    }

    private fun scale(img: BufferedImage, w: Int, h: Int) = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).apply {
        createGraphics().apply { drawImage(img, 0, 0, w, h, null); dispose() }
    }

    /** Stretches the luma range to 0..255 (restore, enhance and the other plain effects). */
    private fun stretch(img: BufferedImage): BufferedImage {
        val ls = (0 until img.height).flatMap { y -> (0 until img.width).map { x -> luma(Color(img.getRGB(x, y))) } }
        val lo = ls.minOrNull() ?: 0f
        val hi = ls.maxOrNull() ?: 0f
        val k = if (hi > lo) 255f / (hi - lo) else 1f
        return map(img) { _, _, c -> rgb((c.red - lo) * k, (c.green - lo) * k, (c.blue - lo) * k) }
    }

    /** Eight frames: a zoom into the centre (Hitchcock) or a brightness swell (living photo). */
    private fun video(img: BufferedImage, zoom: Boolean) = ByteArrayOutputStream().apply {
        for (i in 0 until 8) {
            val frame = if (zoom) {
                val dx = img.width * i / 40
                val dy = img.height * i / 40
                scale(img.getSubimage(dx, dy, img.width - 2 * dx, img.height - 2 * dy), img.width, img.height)
            } else {
                val k = 1 + i / 40f
                map(img) { _, _, c -> rgb(c.red * k, c.green * k, c.blue * k) }
            }
            write(jpeg(frame))
        }
    }.toByteArray()

    private fun luma(c: Color) = 0.299f * c.red + 0.587f * c.green + 0.114f * c.blue

    /** Scores 0..1: detail (mean neighbour difference), aesthetics (contrast and saturation), luma, face (skin share). */
    private fun scores(img: BufferedImage): String {
        var sum = 0.0
        var sq = 0.0
        var diff = 0.0
        var sat = 0.0
        var skin = 0
        for (y in 0 until img.height) for (x in 0 until img.width) {
            val c = Color(img.getRGB(x, y))
            val l = luma(c).toDouble()
            sum += l
            sq += l * l
            if (x + 1 < img.width) diff += abs(l - luma(Color(img.getRGB(x + 1, y))))
            val max = maxOf(c.red, c.green, c.blue)
            val min = minOf(c.red, c.green, c.blue)
            if (max > 0) sat += (max - min) / max.toDouble()
            if (c.red > 95 && c.green > 40 && c.blue > 20 && c.red > c.green && c.red > c.blue && max - min > 15) skin++
        }
        val n = img.width * img.height.toDouble()
        val mean = sum / n
        val contrast = (sqrt(maxOf(0.0, sq / n - mean * mean)) / 128).coerceAtMost(1.0)
        return StubServer.gson.toJson(
            mapOf(
                "score_detail" to (diff / n / 64).coerceAtMost(1.0),
                "score_aesthetics_v2" to (contrast + sat / n) / 2,
                "score_luma" to mean / 255,
                "score_face" to skin / n
            )
        )
    }
}
