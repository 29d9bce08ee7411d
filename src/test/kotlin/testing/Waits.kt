package testing

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Idles the main looper until [done] holds (answers of the stub server come on other threads), for at most 10 s. */
fun waitFor(done: () -> Boolean) {
    for (i in 0 until 200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}

/** A white 60x40 PNG in [dir] with a black bar on each of [rows] (none: a blank page). */
fun textPage(dir: File, name: String, vararg rows: Int): String {
    val bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
    for (y in rows) for (x in 10 until 50) for (dy in 0 until 3) bitmap.setPixel(x, y + dy, Color.BLACK)
    return File(dir, name).apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
}
