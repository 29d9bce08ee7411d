package com.weather.home.utils

import android.content.Context
import android.os.Environment
import java.io.File

object FileHelper {

    /** A file named [name] in the app's own pictures folder, where shots and edited pages are written. */
    fun getSaveFile(context: Context, name: String): File =
        File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name)
}
