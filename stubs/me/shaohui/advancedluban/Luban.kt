// Stand-in for the AdvancedLuban library (not served by any registry): only the members this app calls.
package me.shaohui.advancedluban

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

/**
 * Compresses images on an io thread into JPEGs (long side at most 1280 px, upright) in the
 * cache dir. A higher gear compresses harder: JPEG quality is 100 - 10 * gear.
 */
class Luban private constructor(context: Context, private val files: List<File>) {
    private val outDir = File(context.cacheDir, "luban")
    private var gear = 3

    fun putGear(gear: Int) = apply { this.gear = gear }

    fun launch(listener: OnCompressListener) {
        listener.onStart()
        deliver({ shrinkImage(files[0], outDir, 100 - 10 * gear) }, listener::onSuccess, listener::onError)
    }

    fun launch(listener: OnMultiCompressListener) {
        listener.onStart()
        deliver({ files.mapTo(ArrayList()) { shrinkImage(it, outDir, 100 - 10 * gear) } }, listener::onSuccess, listener::onError)
    }

    private fun <T : Any> deliver(work: () -> T, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit) {
        Single.fromCallable(work).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(onSuccess, onError)
    }

    companion object {

        fun compress(context: Context, file: File) = Luban(context, listOf(file))

        fun compress(context: Context, files: List<File>) = Luban(context, files.toList())
    }
}

/** Decodes [src] down-sampled to a long side of at most 1280 px, turns it upright by its EXIF
 * orientation and writes it as a JPEG of [quality] into [outDir]. Luban of top.zibin uses it too. */
fun shrinkImage(src: File, outDir: File, quality: Int): File {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    // decodeStream, not decodeFile: the same on a device, and Robolectric can run it
    src.inputStream().use { BitmapFactory.decodeStream(it, null, bounds) }
    var sample = 1
    while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2
    val options = BitmapFactory.Options().apply { inSampleSize = sample }
    val decoded = src.inputStream().use { BitmapFactory.decodeStream(it, null, options) }
        ?: throw IOException("Cannot decode $src")
    val degrees = ExifInterface(src.path).rotationDegrees
    val bitmap = if (degrees == 0) decoded else Bitmap.createBitmap(
        decoded, 0, 0, decoded.width, decoded.height, Matrix().apply { postRotate(degrees.toFloat()) }, true
    )
    val out = File(outDir.apply { mkdirs() }, "${System.nanoTime()}_${src.nameWithoutExtension}.jpg")
    out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
    return out
}
