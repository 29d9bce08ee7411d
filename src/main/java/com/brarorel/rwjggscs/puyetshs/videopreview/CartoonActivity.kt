/*
 * Lets the user turn one picture, passed in as the "imageUri" extra, into one of five cartoon
 * styles, and save either the original or a styled result to the device. Tapping a style tile sets
 * imageType. toCreateComicImage then either shows a cached bitmap or calls loadStyle, which
 * compresses the file with Luban, Base64-encodes it and sends it through ComicRequest. loadFinish
 * decodes the reply into the matching bitmap slot and shows it. The save button passes through
 * requestManageStorage on Android 11 and up, then toPictureComposition saves whatever imageType
 * currently selects. imageType is the shared state that links the highlighted tile, the requested
 * style name, the cache slot and the save choice, so it must be set before any of those methods
 * run.
 */
package com.brarorel.rwjggscs.puyetshs.videopreview

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.weather.home.base.BaseActivity2
import com.weather.home.comic.ComicCallback
import com.weather.home.comic.ComicRequest
import com.weather.home.comic.dialog.ErrorDialog
import com.weather.home.comic.dialog.LoadingDialog
import com.weather.home.comic.dialog.SaveSuccessDialog
import com.mirezo.ext.loadFull
import com.mirezo.ext.loadHSReward
import com.common.utils.Base64Utils
import com.common.utils.ClickUtils
import com.common.utils.FileUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.zj.weather.yaoguang.R
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import java.io.File

/**
 * One screen holds one source picture and up to five styled results, kept in memory for as long as
 * the activity lives.
 */
class CartoonActivity : BaseActivity2() {
    /**
     * Cache slots for styles 1 to 5, in that order. Only loadFinish assigns them, and a null slot
     * is what makes toCreateComicImage send a new request instead of reusing a result.
     */
    var bitmap1: Bitmap? = null
    var bitmap2: Bitmap? = null
    var bitmap3: Bitmap? = null
    var bitmap4: Bitmap? = null
    var bitmap5: Bitmap? = null
    var imageUri: String? = null
    /**
     * The same value also picks the cartoonType key in loadStyle and the bitmap slot used by
     * loadFinish and toPictureComposition.
     */
    var imageType: Int = 0//0原图，1-5为不同漫画风格
    /**
     * Created on the first successful save and reused after that, so repeated saves do not stack
     * up new dialog objects.
     */
    private var successfullySavedDialog: SaveSuccessDialog? = null

    /**
     * Shows the shared save dialog, building it only when the field is still null.
     */
    private fun successfullySaved() {
        successfullySavedDialog?.let {
            it.show()
        } ?: run {
            successfullySavedDialog = SaveSuccessDialog(this)
            successfullySavedDialog?.show()
        }
    }

    var type = 1
    override fun setLayoutId(): Int {
        return R.layout.igkvii_ktgyieh
    }

    /**
     * Both image views start from the same imageUri. The first is the preview that later shows
     * styled bitmaps, and the second gets a placeholder while its image loads.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(
            this,
            findViewById<RelativeLayout>(R.id.ylozm_ezijn_ufmqzqz_ihfnb)
        )
        type = intent.getIntExtra("type", 1)
        imageUri = intent?.getStringExtra("imageUri")
        Glide.with(this).load(imageUri)
            .into(findViewById<ImageView>(R.id.yypo_hnabgte_oenffky_wxjnv))
        Glide.with(this).load(imageUri).placeholder(R.mipmap.xidtbg_yzkzpd_pzudqny)
            .into(findViewById<ImageView>(R.id.bcrvd_ljwdn_qlafdh))
        // The screen starts on the original picture, so initSelect marks only the style-0 tile.
        imageType = 0
        initSelect()
        // Save button. On Android 11 and up, the storage check runs first and the save runs only
        // through its continuation; older versions go straight to loadFull and the save.
        ClickUtils.doubleClick(
            findViewById<TextView>(R.id.zyq_vajd_pjchwcj),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        requestManageStorage {
                            loadFull {
                                toPictureComposition()
                            }
                        }
                    } else {
                        loadFull {
                            toPictureComposition()
                        }
                    }
                }

            })

        findViewById<ImageView>(R.id.hkqz_cuojqy_nrhnzxw_ftuxf).setOnClickListener {
            finish()
        }
        // Every tile handler sets imageType inside the loadHSReward block before calling
        // toCreateComicImage, because that method and everything after it read imageType rather
        // than taking a parameter.
        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.udzwy_fcola_dpehwvb_wszzmzy),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadHSReward {
                        imageType = 0
                        toCreateComicImage()
                    }
                }

            })
        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.asu_tmirr_tnrrv),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadHSReward {
                        imageType = 1
                        toCreateComicImage()
                    }
                }

            })

        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.rwrz_ycpa_ykcs_ekzg),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadHSReward {
                        imageType = 2
                        toCreateComicImage()
                    }
                }

            })
        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.dwe_dljqed_gvpe),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadHSReward {
                        imageType = 3
                        toCreateComicImage()
                    }
                }

            })

        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.gxlfk_tzpezls_ufscz_xtqo),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadHSReward {
                        imageType = 4
                        toCreateComicImage()
                    }
                }

            })

        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.xdw_amsc_lorxuef_djmmrnj),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadHSReward {
                        imageType = 5
                        toCreateComicImage()
                    }
                }

            })
    }

    // 请求管理所有文件（Android 11+）
    fun requestManageStorage(requestCode: Int = 1001, then: (() -> Unit)? = null) {
        // When the permission is missing, the dialog only opens the system settings screen and
        // then is not invoked here. The save resumes in onActivityResult instead, which checks for
        // 1001, so the default requestCode has to keep matching that value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            AlertDialog.Builder(this)
                .setMessage("本程序需要您同意允许访问所有文件权限")
                .setPositiveButton("确定") { _, _ ->
                    val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    startActivityForResult(intent, requestCode)
                }
                .show()
        } else {
            then?.invoke()
        }
    }

    /**
     * The permission is checked again on return, because the user can come back from settings
     * without granting it. In that case only a toast is shown; otherwise the same loadFull and
     * toPictureComposition chain runs as from the button.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                ToastUtils.showLong("无法使用文件权限")
            } else {
                loadFull {
                    toPictureComposition()
                }
            }
        }
    }

    /**
     * Exactly one of the six selection markers is visible at a time. For example, imageType 3
     * shows only the fourth marker and hides the other five.
     */
    private fun initSelect() {
        findViewById<View>(R.id.cnsh_gfdgjmx_wuclhkb_hmgbxr).visibility =
            if (imageType == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.kkgrt_xxfwev_fylgc).visibility =
            if (imageType == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.utaw_vcnglvo_ukvyqii_wltwg).visibility =
            if (imageType == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.vadvc_wwqkcex_smgf).visibility =
            if (imageType == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ihi_utydv_zmwkojo).visibility =
            if (imageType == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.esju_fwbzlua_egpc).visibility =
            if (imageType == 5) View.VISIBLE else View.GONE
    }

    /**
     * An imageType outside 0 to 5 matches no branch, and nothing is saved.
     */
    internal fun toPictureComposition() {
        when (imageType) {
            // Style 0 re-saves the original, read as bytes from the imageUri path. It is only
            // announced to the media scanner, with no MediaStore insert.
            0 -> {
                val picturePath = FileUtils.saveBitmap(
                    FileUtils.bytes2Bitmap(
                        FileUtils.readFileByBytes(
                            imageUri
                        )
                    ), this@CartoonActivity
                )
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$picturePath")
                    )
                )
                successfullySaved()
            }

            // Styles 1 to 5 save the cached result, which can still be null if that style's
            // request has not finished or has failed.
            1 -> {
                savePicture(bitmap1)
            }

            2 -> {
                savePicture(bitmap2)
            }

            3 -> {
                savePicture(bitmap3)
            }

            4 -> {
                savePicture(bitmap4)
            }

            5 -> {
                savePicture(bitmap5)
            }
        }
    }

    /**
     * A null bitmap leads to the "synthesis failed" toast instead of a save. Any exception from
     * writing the file or inserting into MediaStore is caught and turned into the "save failed"
     * toast, so the dialog appears only after every step has passed.
     */
    private fun savePicture(bitmap: Bitmap? = null) {
        try {
            bitmap?.let {
                val picturePath = FileUtils.saveBitmap(it, this)
                val values = ContentValues()
                // The row records the file path that saveBitmap returned, with a JPEG MIME type,
                // and the scan broadcast then announces the same path.
                values.put(MediaStore.Images.Media.DATA, picturePath)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$picturePath")
                    )
                )
                successfullySaved()
            } ?: kotlin.run {
                ToastUtils.showLong("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showLong("保存失败")
        }
    }

    override fun initData() {
    }

    /**
     * 压缩原图后请求对应风格的漫画图片
     */
    fun loadStyle() {
        // The loading dialog is shown before the style lookup, so every exit below has to end in
        // unLoading to close it.
        loading()
        val cartoonType = when (imageType) {
            1 -> {
                "jpcartoon_head"
            }

            2 -> {
                "jpcartoon"
            }

            3 -> {
                "hkcartoon"
            }

            4 -> {
                "classic_cartoon"
            }

            5 -> {
                "tccartoon"
            }

            else -> {
                ""
            }
        }
        // imageType 0 has no cartoon key. It closes the loader with failure, which shows the
        // ErrorDialog, and sends no request.
        if (cartoonType == "") {
            unLoading(false)
            return
        }
        // Compresses the file at imageUri before upload. The compressed copy, not the original, is
        // what gets encoded and sent.
        Luban.compress(this, FileUtils.getFileByPath(imageUri))
            .putGear(4)
            .launch(object : OnCompressListener {
                override fun onStart() {}
                override fun onSuccess(file: File?) {
                    val filePath = file?.absolutePath
                    val fileContent = FileUtils.readFileByBytes(filePath)
                    // The compressed bytes travel as a Base64 string, together with cartoonType.
                    // The other loadHS arguments are fixed values.
                    val srcfilestring = Base64Utils.encode(fileContent)
                    ComicRequest().loadHS(1,srcfilestring,"",cartoonType,-1,"",object : ComicCallback {
                        // Callbacks are wrapped in runOnUiThread so the dialogs and the preview
                        // are touched on the main thread whichever thread delivers the reply.
                        // Success closes the loader before the result is decoded.
                        override fun finish(data: String?) {
                            runOnUiThread {
                                unLoading(true)
                                loadFinish(data)
                            }
                        }

                        override fun error() {
                            runOnUiThread {
                                unLoading(false)
                            }
                        }
                    })
                }
                // A compression failure ends the same way as a request error: the loader closes
                // with failure, and the ErrorDialog is shown.
                override fun onError(e: Throwable?) {
                    runOnUiThread {
                        unLoading(false)
                    }
                }
            })
    }


    /**
     * The reply is a Base64 image that is decoded into the slot for the current imageType and
     * shown in the preview. Style 0 has no branch, so a reply for it would be dropped.
     */
    internal fun loadFinish(data: String?) {
        // A request answered after the screen was closed has nothing left to show.
        if (isDestroyed) return
        when (imageType) {
            1 -> {
                bitmap1 = FileUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap1)
                    .into(findViewById<ImageView>(R.id.yypo_hnabgte_oenffky_wxjnv))

            }

            2 -> {
                bitmap2 = FileUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap2)
                    .into(findViewById<ImageView>(R.id.yypo_hnabgte_oenffky_wxjnv))
            }

            3 -> {
                bitmap3 = FileUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap3)
                    .into(findViewById<ImageView>(R.id.yypo_hnabgte_oenffky_wxjnv))
            }
            4 -> {
                bitmap4 = FileUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap4)
                    .into(findViewById<ImageView>(R.id.yypo_hnabgte_oenffky_wxjnv))
            }
            5 -> {
                bitmap5 = FileUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap5)
                    .into(findViewById<ImageView>(R.id.yypo_hnabgte_oenffky_wxjnv))
            }
        }
    }

    /**
     * Callers set imageType before calling this. A null cached bitmap for a style triggers
     * loadStyle; otherwise the cached one is shown.
     */
    internal fun toCreateComicImage() {
        // Markers and the preview view are refreshed first. Then each branch either fills the
        // preview at once or leaves it to the loadFinish that follows a request.
        resetui()
        when (imageType) {
            // The original needs no request and is reloaded from imageUri.
            0 -> {
                Glide.with(this).load(imageUri)
                    .into(findViewById<ImageView>(R.id.yypo_hnabgte_oenffky_wxjnv))
            }

            1 -> {
                if (bitmap1 == null) {
                    loadStyle()
                } else {
                    Glide.with(this).load(bitmap1)
                        .into(findViewById<ImageView>(R.id.yypo_hnabgte_oenffky_wxjnv))
                }
            }

            2 -> {
                if (bitmap2 == null) {
                    loadStyle()
                } else {
                    Glide.with(this).load(bitmap2)
                        .into(findViewById<ImageView>(R.id.yypo_hnabgte_oenffky_wxjnv))
                }
            }

            3 -> {
                if (bitmap3 == null) {
                    loadStyle()
                } else {
                    Glide.with(this).load(bitmap3)
                        .into(findViewById<ImageView>(R.id.yypo_hnabgte_oenffky_wxjnv))
                }
            }
            4 -> {
                if (bitmap4 == null) {
                    loadStyle()
                } else {
                    Glide.with(this).load(bitmap4)
                        .into(findViewById<ImageView>(R.id.yypo_hnabgte_oenffky_wxjnv))
                }
            }

            5 -> {
                if (bitmap5 == null) {
                    loadStyle()
                } else {
                    Glide.with(this).load(bitmap5)
                        .into(findViewById<ImageView>(R.id.yypo_hnabgte_oenffky_wxjnv))
                }
            }
        }
    }

    /**
     * Marks the tile for the current imageType and reloads the preview view before
     * toCreateComicImage fills it.
     */
    private fun resetui() {
        initSelect()
        Glide.with(this).load("").into(findViewById<ImageView>(R.id.yypo_hnabgte_oenffky_wxjnv))
    }

    /**
     * Built lazily by loading and shared with unLoading, so one instance is shown and dismissed
     * across requests.
     */
    private var loadingDialog: LoadingDialog? = null

    private fun loading() {
        loadingDialog?.let {
            it.show()
        } ?: run {
            loadingDialog = LoadingDialog(this@CartoonActivity)
            loadingDialog?.show()
        }

    }

    /**
     * Returns early once the activity is destroyed, so no dialog is built on a dead window. Only a
     * failure shows the ErrorDialog, and dismiss is called only while the loader is actually
     * showing.
     */
    internal fun unLoading(success: Boolean) {
        if (isDestroyed) return
        if (!success) {
            ErrorDialog(this).show()
        }
        loadingDialog?.let {
            if (loadingDialog?.isShowing == true) {
                it.dismiss()
            }
        }
    }
}
