package com.common.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import com.weather.app.AppContext

import java.io.File
import java.io.IOException

object FileUtils {

    fun getFileByPath(path: String?): File = File(path)

    /** The whole content of the file at [path], or null when it cannot be read. */
    fun readFileByBytes(path: String?): ByteArray? = try {
        getFileByPath(path).readBytes()
    } catch (e: IOException) {
        null
    }

    /** Decodes encoded image [bytes] (JPEG, PNG...); null when there are none or they don't decode. */
    fun bytes2Bitmap(bytes: ByteArray?): Bitmap? =
        if (bytes == null) null else BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

    /** Writes video [bytes] to a new MP4 file in the app's cache and returns that file. */
    fun bytes2Video(bytes: ByteArray): File =
        File(AppContext.CONTEXT.cacheDir, "video_${System.currentTimeMillis()}.mp4").apply { writeBytes(bytes) }

    /**
     * Saves [bitmap] as a new JPEG under Pictures/<app name> on shared storage and returns its
     * path. The caller announces it to the gallery. A null bitmap (a picture that did not decode)
     * answers null; a failed write throws.
     */
    fun saveBitmap(bitmap: Bitmap?, context: Context): String? {
        bitmap ?: return null
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName)
        if (!dir.exists() && !dir.mkdirs()) throw IOException("Cannot create $dir")
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file.absolutePath
    }

    /**
     * Copies the video at [path] into the gallery's Movies album through MediaStore. False when
     * the path is null or the copy fails; a half-written entry is removed.
     */
    fun saveVideoToAlbum(context: Context, path: String?): Boolean {
        val src = File(path ?: return false)
        val values = ContentValues()
        values.put(MediaStore.Video.Media.DISPLAY_NAME, src.name)
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
        } else {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            dir.mkdirs()
            @Suppress("DEPRECATION")
            values.put(MediaStore.Video.Media.DATA, File(dir, src.name).absolutePath)
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        return try {
            val out = resolver.openOutputStream(uri) ?: throw IOException("Cannot open $uri")
            out.use { o -> src.inputStream().use { it.copyTo(o) } }
            true
        } catch (e: IOException) {
            resolver.delete(uri, null, null)
            false
        }
    }
}
