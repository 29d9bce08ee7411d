/*
 * Lets the user pick one of eight looks for a single image, preview it, and save it: the image as
 * given (type 0) or one of seven styles produced by a remote request. imageType holds the current
 * choice. Tapping an option row sets it and calls toCreateComicImage, which refreshes the
 * selection markers and either shows a bitmap already held or calls loadStyle. loadStyle
 * compresses the source file with Luban, Base64-encodes it and sends it with a style key through
 * ComicRequest.loadHS; on success loadFinish decodes the reply into the matching bitmap field and
 * shows it. The save button goes through requestManageStorage on Android 11 and later, then
 * loadFull, then toPictureComposition, which writes the current image to a file, asks the media
 * scanner to index it and shows a success dialog.
 */
package com.brarorel.rwjggscs.puyetshs.videopreview

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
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
import com.common.utils.Base64Utils
import com.common.utils.CacheStore
import com.common.utils.ClickUtils
import com.common.utils.FileUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.zj.weather.yaoguang.R
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import java.io.File

/**
 * Screen state lives in imageType and the seven bitmap fields. Once a style's bitmap field is
 * filled, later taps on that style show it again instead of sending a new request.
 */
class ComicComposeActivity : BaseActivity2() {

    private var imageUri: String? = null
    private var homeDisplayType = 1
    /**
     * Read by initSelect, toCreateComicImage, loadStyle, loadFinish and toPictureComposition at
     * the moment each runs. For loadFinish that moment is when the reply arrives, not when the
     * request was sent.
     */
    private var imageType = 0//0 原图 1-7 漫画风格

    /**
     * Results for styles 1 to 7, matched to imageType by number. Null means not produced yet.
     * toCreateComicImage then calls loadStyle, and saving that style ends in savePicture's failure
     * toast.
     */
    var bitmap1: Bitmap? = null
    var bitmap2: Bitmap? = null
    var bitmap3: Bitmap? = null
    var bitmap4: Bitmap? = null
    var bitmap5: Bitmap? = null
    var bitmap6: Bitmap? = null
    var bitmap7: Bitmap? = null

    override fun setLayoutId(): Int {
        return R.layout.hhsgb_elrbe_alyoesq
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rvTitle = findViewById<RelativeLayout>(R.id.hva_ptryeie_vpqaf_ughw)
        StatusBarUtils.setPaddingSmart(this, rvTitle)
        if (intent != null) {
            // Without extras the type stays 1 and imageUri stays null. The type is only passed on
            // to ComicRequest.loadHS. imageUri is used both as a Glide source and as a file path.
            homeDisplayType = intent.getIntExtra("type", 1)
            imageUri = intent.getStringExtra("imageUri")
        }
        // Both views start from the source image. The first is the preview that style results
        // later replace. The second has a placeholder, and no other shown code loads anything into
        // it.
        Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.ykci_lnfadwu_ydyqsz_yvhi))
        Glide.with(this).load(imageUri).placeholder(R.mipmap.xidtbg_yzkzpd_pzudqny).into(findViewById<ImageView>(R.id.hww_zdixzs_hchhwnn))
        // Starting at 0 means initSelect marks the "as given" option, and saving before any tap
        // copies the source image.
        imageType = 0
        initSelect()
        ClickUtils.doubleClick(findViewById<TextView>(R.id.tykj_jqky_wvbxuny), object : ClickUtils.OnEvent{
            override fun onEventClick() {
                // From Android 11 (R) on, saving first needs all-files access.
                // requestManageStorage runs the lambda at once if access is already held;
                // otherwise the save resumes through onActivityResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requestManageStorage { this@ComicComposeActivity.loadFull { toPictureComposition() } }
                } else {
                    this@ComicComposeActivity.loadFull { toPictureComposition() }
                }
            }

        })

        findViewById<View>(R.id.dsoa_nmhcxmg_nkgxww).setOnClickListener { finish() }

        // Each of the eight option rows sets imageType to its own index before calling
        // toCreateComicImage, which reads it. Keep that order, or the previous choice would be
        // loaded.
        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.psy_thhc_udef_wupggka),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    imageType = 0
                    toCreateComicImage()
                }
            })


        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.ici_fiys_caytv_oipfznc),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    imageType = 1
                    toCreateComicImage()
                }
            })


        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.xxu_qxayo_knzdzw),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    imageType = 2
                    toCreateComicImage()
                }
            })


        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.ojw_ahlls_pqyvdxw_fgypb),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    imageType = 3
                    toCreateComicImage()
                }
            })


        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.ytfj_tzmxxny_pcit_ltwaqr),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    imageType = 4
                    toCreateComicImage()
                }
            })


        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.eqqs_nmfevox_vlfwr_rfqkcbv),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    imageType = 5
                    toCreateComicImage()
                }
            })


        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.tktla_ooyk_blnenq),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    imageType = 6
                    toCreateComicImage()
                }
            })


        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.ocmi_nkmg_mucavoc),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    imageType = 7
                    toCreateComicImage()
                }
            })

    }

    override fun initData() {

    }
    /**
     * Below R, or with access already held, then runs immediately. Otherwise a dialog offers the
     * system all-files-access settings screen. then is not stored, so after returning,
     * onActivityResult repeats the save itself, and it only does so for request code 1001.
     */
    fun requestManageStorage(requestCode: Int = 1001, then: (() -> Unit)? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            AlertDialog.Builder(this).setMessage("本程序需要您同意允许访问所有文件权限")
                .setPositiveButton("确定") { _, _ ->
                    val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    startActivityForResult(intent, requestCode)
                }.show()
        } else then?.invoke()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only 1001 is handled. On R and later the save runs if access was granted, else a toast
        // is shown. Below R the save runs directly.
        when (requestCode) {
            1001 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    loadFull { toPictureComposition() }
                } else ToastUtils.showLong("无法使用文件权限")
            } else {
                loadFull { toPictureComposition() }
            }
        }
    }


    private
    /**
     * Exactly one of the eight marker views is visible, the one whose index equals imageType. For
     * example, imageType 3 shows only the fourth marker.
     */
    fun initSelect() {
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
        findViewById<View>(R.id.xukr_zadz_fbgog).visibility =
            if (imageType == 6) View.VISIBLE else View.GONE
        findViewById<View>(R.id.pezfg_jidzo_stxhju_mdzu).visibility =
            if (imageType == 7) View.VISIBLE else View.GONE
    }


    internal fun toPictureComposition() {
        when (imageType) {
            0 -> {
                val imagePath = FileUtils.saveBitmap(
                    FileUtils.bytes2Bitmap(FileUtils.readFileByBytes(imageUri)),
                    this@ComicComposeActivity
                )
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(
                            "file://$imagePath"
                        )
                    )
                )
                successfullySaved()

            }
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
            6 -> {
                savePicture(bitmap6)
            }
            7 -> {
                savePicture(bitmap7)
            }
        }
    }

    /**
     * A null bitmap means the chosen style has no result yet and only produces a toast. Any
     * exception thrown inside is caught and reported with a different toast. That includes the
     * NullPointerException that imagePath!! raises if saveBitmap returned null.
     */
    private fun savePicture(bitmap: Bitmap? = null) {
        try {
            if (bitmap != null) {
                val imagePath = FileUtils.saveBitmap(bitmap, this@ComicComposeActivity)
                val contentValues = ContentValues()
                contentValues.put(MediaStore.Images.Media.DATA, imagePath)
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(
                            "file://$imagePath"
                        )
                    )
                )
                // The new path goes to the front of the cached "templates" list, so it is kept
                // newest first: ["a","b"] becomes [new,"a","b"]. An empty list is replaced by a
                // new ArrayList holding only this path before being stored back.
                var dataList = CacheStore.getInstance().getDataList<String>("templates")
                if (dataList.size > 0) {
                    dataList.add(0, imagePath!!)
                } else {
                    dataList = ArrayList()
                    dataList.add(imagePath!!)
                }
                CacheStore.getInstance().setDataList("templates", dataList)
                successfullySaved()
            } else {
                ToastUtils.showLong("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showLong("保存失败")
        }

    }


    /**
     * The loading dialog is shown first, and every later exit path calls unLoading, which
     * dismisses it. imageType 1 to 7 picks a style key. For 0 or any other value the key stays
     * empty, and unLoading(false) shows the error dialog at once without a request.
     */
    fun loadStyle() {
        loading()
        var hairType = ""
        when (imageType) {
            1 -> {
                hairType = "pixar"
            }
            2 -> {
                hairType = "3d_cartoon"
            }
            3 -> {
                hairType = "angel"
            }
            4 -> {
                hairType = "demon"
            }
            5 -> {
                hairType = "amcartoon"
            }
            6 -> {
                hairType = "bopu_cartoon"
            }
            7 -> {
                hairType = "ukiyoe_cartoon"
            }

        }
        if (hairType.isEmpty()) {
            unLoading(false)
            return
        }

        // The source file at imageUri is compressed before upload. The compressed copy is read
        // back, Base64-encoded and sent together with homeDisplayType and the style key.
        Luban.compress(this, FileUtils.getFileByPath(imageUri))
            .putGear(4)
            .launch(object : OnCompressListener {
                override fun onStart() {}
                override fun onSuccess(file: File?) {
                    val encode = Base64Utils.encode(FileUtils.readFileByBytes(file?.absolutePath))
                    ComicRequest().loadHS(
                        homeDisplayType,
                        encode,
                        "",
                        "",
                        -1,
                        hairType,
                        object : ComicCallback {
                            // Each callback switches to the UI thread with runOnUiThread before
                            // touching dialogs or views.
                            override fun finish(data: String?) {
                                runOnUiThread {
                                    // unLoading(true) dismisses the loading dialog without the
                                    // error dialog. loadFinish then decodes and shows the reply.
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

                // A compression failure is reported the same way as a failed request: error dialog
                // plus dismissal.
                override fun onError(e: Throwable?) {
                    runOnUiThread { unLoading(false) }
                }
            })

    }


    internal fun loadFinish(data: String?) {
        // A request answered after the screen was closed has nothing left to show.
        if (isDestroyed) return
        // The reply is Base64-decoded into a Bitmap, stored in the field chosen by imageType as
        // read here, and loaded into the preview. That field makes later taps on the same style
        // skip the request.
        when (imageType) {
            1 -> {
                bitmap1 = FileUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap1).into(findViewById<ImageView>(R.id.ykci_lnfadwu_ydyqsz_yvhi))
            }
            2 -> {
                bitmap2 = FileUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap2).into(findViewById<ImageView>(R.id.ykci_lnfadwu_ydyqsz_yvhi))
            }
            3 -> {
                bitmap3 = FileUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap3).into(findViewById<ImageView>(R.id.ykci_lnfadwu_ydyqsz_yvhi))
            }
            4 -> {
                bitmap4 = FileUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap4).into(findViewById<ImageView>(R.id.ykci_lnfadwu_ydyqsz_yvhi))
            }
            5 -> {
                bitmap5 = FileUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap5).into(findViewById<ImageView>(R.id.ykci_lnfadwu_ydyqsz_yvhi))
            }
            6 -> {
                bitmap6 = FileUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap6).into(findViewById<ImageView>(R.id.ykci_lnfadwu_ydyqsz_yvhi))
            }
            7 -> {
                bitmap7 = FileUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap7).into(findViewById<ImageView>(R.id.ykci_lnfadwu_ydyqsz_yvhi))
            }
        }
    }


    /**
     * Both dialogs are created lazily on first use and reused afterwards.
     */
    private var loadingDialog: LoadingDialog? = null
    private var successfullySavedDialog: SaveSuccessDialog? = null


    /**
     * resetui runs first, so the markers follow the new imageType and the preview is cleared. A
     * style with no result yet shows an empty preview behind the loading dialog until loadFinish
     * fills it. Type 0 reloads the source image.
     */
    private fun toCreateComicImage() {
        resetui()
        when (imageType) {
            0 -> Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.ykci_lnfadwu_ydyqsz_yvhi))

            1 -> if (null == bitmap1) loadStyle() else Glide.with(this).load(bitmap1)
                .into(findViewById<ImageView>(R.id.ykci_lnfadwu_ydyqsz_yvhi))
            2 -> if (null == bitmap2) loadStyle() else Glide.with(this).load(bitmap2)
                .into(findViewById<ImageView>(R.id.ykci_lnfadwu_ydyqsz_yvhi))
            3 -> if (null == bitmap3) loadStyle() else Glide.with(this).load(bitmap3)
                .into(findViewById<ImageView>(R.id.ykci_lnfadwu_ydyqsz_yvhi))
            4 -> if (null == bitmap4) loadStyle() else Glide.with(this).load(bitmap4)
                .into(findViewById<ImageView>(R.id.ykci_lnfadwu_ydyqsz_yvhi))
            5 -> if (null == bitmap5) loadStyle() else Glide.with(this).load(bitmap5)
                .into(findViewById<ImageView>(R.id.ykci_lnfadwu_ydyqsz_yvhi))
            6 -> if (null == bitmap6) loadStyle() else Glide.with(this).load(bitmap6)
                .into(findViewById<ImageView>(R.id.ykci_lnfadwu_ydyqsz_yvhi))
            7 -> if (null == bitmap7) loadStyle() else Glide.with(this).load(bitmap7)
                .into(findViewById<ImageView>(R.id.ykci_lnfadwu_ydyqsz_yvhi))

        }
    }

    private fun resetui() {
        initSelect()
        Glide.with(this).load("").into(findViewById<ImageView>(R.id.ykci_lnfadwu_ydyqsz_yvhi))
    }


    /**
     * The first call creates the dialog, and every call shows it, so repeated requests reuse one
     * instance.
     */
    private fun loading() {
        if (null == loadingDialog) {
            loadingDialog = LoadingDialog(this)
            loadingDialog!!.show()
        } else loadingDialog!!.show()
    }

    /**
     * Skips all dialog work once the activity is destroyed, since a reply can arrive after the
     * screen is closed. On failure a new ErrorDialog is built and shown each time. The loading
     * dialog is dismissed only if it exists and is showing.
     */
    internal fun unLoading(success: Boolean) {
        if (isDestroyed) return
        if (!success) ErrorDialog(this).show()
        if (null != loadingDialog) if (loadingDialog!!.isShowing) loadingDialog!!.dismiss()

    }

    /**
     * One SaveSuccessDialog is created on the first save and shown again on each later save.
     */
    private fun successfullySaved() {
        if (null == successfullySavedDialog) {
            successfullySavedDialog = SaveSuccessDialog(this)
        }
        successfullySavedDialog!!.show()
    }

}
