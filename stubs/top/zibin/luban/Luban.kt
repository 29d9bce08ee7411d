// Stand-in for the Luban image compression library (not served by any registry): only the members this app calls.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException

object Luban {
    private const val MAX_SIDE = 1280
    private const val QUALITY = 75

    fun with(context: Context) = Builder(context)

    /**
     * Compresses the loaded image on an io thread into an upright JPEG (long side at most
     * [MAX_SIDE]) in the cache dir; files of at most ignoreBy KB are passed on as they are.
     */
    class Builder(context: Context) {
        private val outDir = File(context.cacheDir, "luban")
        private var path: String? = null
        private var ignoreKb = 100
        private var listener: OnCompressListener? = null

        fun load(path: String?) = apply { this.path = path }

        fun ignoreBy(kb: Int) = apply { ignoreKb = kb }

        fun setCompressListener(listener: OnCompressListener) = apply { this.listener = listener }

        fun launch() {
            listener?.onStart()
            Single.fromCallable { File(path!!).let { if (it.length() <= ignoreKb * 1024L) it else shrink(it) } }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ listener?.onSuccess(it) }, { listener?.onError(it) })
        }

        private fun shrink(src: File): File {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // decodeStream, not decodeFile: the same on a device, and Robolectric can run it
            src.inputStream().use { BitmapFactory.decodeStream(it, null, bounds) }
            var sample = 1
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            val decoded = src.inputStream().use { BitmapFactory.decodeStream(it, null, options) }
                ?: throw IOException("Cannot decode $src")
            val degrees = ExifInterface(src.path).rotationDegrees
            val bitmap = if (degrees == 0) decoded else Bitmap.createBitmap(
                decoded, 0, 0, decoded.width, decoded.height, Matrix().apply { postRotate(degrees.toFloat()) }, true
            )
            val out = File(outDir.apply { mkdirs() }, "${System.nanoTime()}_${src.nameWithoutExtension}.jpg")
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
            return out
        }
    }
}
