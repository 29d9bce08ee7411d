// Stand-in for the Luban image compression library (not served by any registry): only the members this app calls.
package top.zibin.luban

import android.content.Context
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.shaohui.advancedluban.shrinkImage
import java.io.File

object Luban {
    private const val QUALITY = 75

    fun with(context: Context) = Builder(context)

    /**
     * Compresses the loaded image on an io thread into an upright JPEG (long side at most
     * 1280 px) in the cache dir; files of at most ignoreBy KB are passed on as they are.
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
            Single.fromCallable { File(path!!).let { if (it.length() <= ignoreKb * 1024L) it else shrinkImage(it, outDir, QUALITY) } }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ listener?.onSuccess(it) }, { listener?.onError(it) })
        }
    }
}
