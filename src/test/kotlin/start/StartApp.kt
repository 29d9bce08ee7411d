package start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.io.File

/**
 * The start: Robolectric hosts the app as Android would. It starts the stub server, launches the launcher activity (or the
 * activity named by -Dstart.activity, with -Dstart.extras=key=value,...), follows every activity the
 * app starts, taps the views (or the clickable views under them, or their clickable parents) whose text -Dstart.click names (comma-separated, in order), then
 * prints the text of the screen it reaches and writes a PNG of it to target/start.png.
 * Not a test: run it by name (see README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val name = System.getProperty("start.activity").orEmpty()
        val intent = if (name.isEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        else Intent(app, Class.forName(name))
        System.getProperty("start.extras").orEmpty().split(',').filter { '=' in it }
            .forEach { intent.putExtra(it.substringBefore('='), it.substringAfter('=')) }
        var activity = launch(intent)
        for (text in System.getProperty("start.click").orEmpty().split(',').filter { it.isNotEmpty() }) {
            val root = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
                ?: activity.window.decorView
            var view = find(root, text) ?: error("no view shows \"$text\"")
            // a label drawn over a clickable view (a tile's picture) taps that view
            view = (view.parent as? ViewGroup)?.let { p -> (0 until p.childCount).map(p::getChildAt).firstOrNull {
                it !== view && it.hasOnClickListeners() && Rect().also(it::getHitRect).contains(Rect().also(view::getHitRect))
            } } ?: view
            while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
            println("tap \"$text\"")
            view.performClick()
            activity = settle(activity)
        }
        show(activity)
    }

    private fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        println("start ${cls.name}")
        return settle(Robolectric.buildActivity(cls, intent).setup().get())
    }

    /** Idles the main looper and follows the activities the app starts, the newest last. */
    private fun settle(activity: Activity): Activity {
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return if (next?.component != null) launch(next) else activity
    }

    private fun find(view: View, text: String): View? {
        if (view.isShown && view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun texts(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    private fun show(activity: Activity) {
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val lines = mutableListOf<String>()
        texts(activity.window.decorView, lines)
        println("screen ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}:")
        lines.forEach { println("  $it") }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        dialog?.window?.decorView?.let { d ->
            val dialogLines = mutableListOf<String>()
            texts(d, dialogLines)
            println("dialog:")
            dialogLines.forEach { println("  $it") }
            canvas.save()
            canvas.translate((root.width - d.width) / 2f, (root.height - d.height) / 2f)
            canvas.drawARGB(0x80, 0, 0, 0)
            d.draw(canvas)
            canvas.restore()
        }
        val out = File("target/start.png").absoluteFile
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: $out")
    }
}
