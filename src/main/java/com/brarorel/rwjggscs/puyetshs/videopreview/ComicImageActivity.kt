/*
 * Shows a picture received through the intent and lets the user switch between the original and
 * five styled versions, then save the one selected. Picking a style with no cached result
 * compresses the picture file, Base64-encodes it and sends it through ComicRequest.loadHS with a
 * style code. The Base64 answer is decoded into that style's bitmap slot and shown. The imageType
 * field is the shared state: it decides which tab marker is visible, which request code is sent,
 * which slot is filled and which picture is saved. Saving first passes the storage-permission
 * check (all-files access on Android R and later) and loadFull, and only then runs
 * toPictureComposition.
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

class ComicImageActivity : BaseActivity2() {
    /**
     * Slots bitmap1 to bitmap5 hold the results for styles 1 to 5. Each stays null until a request
     * for that style succeeds and is never cleared while the activity lives, so reopening a style
     * reuses it and saving reads it.
     */
    var bitmap1: Bitmap? = null
    var bitmap2: Bitmap? = null
    var bitmap3: Bitmap? = null
    var bitmap4: Bitmap? = null
    var bitmap5: Bitmap? = null

    /**
     * Used both as the Glide source for display and as a file path for FileUtils reads and Luban
     * compression, so it must name a readable local file.
     */
    private var imageUri: String? = null

    /**
     * Holds 0 for the original picture and 1 to 5 for the styles. Each click handler sets it
     * before toCreateComicImage, because that method and everything it calls read it.
     */
    private var imageType = 0

    override fun setLayoutId(): Int {
        return R.layout.xkcu_gcbdh_hodajnq
    }

    override fun initView(savedInstanceState: Bundle?) {
        val topBar = findViewById<RelativeLayout>(R.id.hva_ptryeie_vpqaf_ughw)
        StatusBarUtils.setPaddingSmart(this, topBar)
        intent?.let {
            // With no "type" extra this falls back to 1; the value is only passed on to loadHS.
            homeDisplayType = it.getIntExtra("type", 1)
            imageUri = it.getStringExtra("imageUri")
        }
        Glide.with(this).load(imageUri).into(findViewById(R.id.xkx_ovvgxzi_vdzj))
        Glide.with(this).load(imageUri).placeholder(R.mipmap.xidtbg_yzkzpd_pzudqny).into(findViewById(R.id.cxxe_shbhbm_zmfmnc_kfgcdyw))
        // Sets the original as the starting choice so that initSelect shows only its marker.
        imageType = 0
        initSelect()

        val saveButton = findViewById<TextView>(R.id.tykj_jqky_wvbxuny)
        ClickUtils.doubleClick(saveButton, object : ClickUtils.OnEvent { override fun onEventClick() {
            // On Android R and later, requestManageStorage runs the block at once only if
            // all-files access is already granted. Otherwise it shows a dialog, and the save
            // resumes in onActivityResult.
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
        findViewById<ImageView>(R.id.dsoa_nmhcxmg_nkgxww).setOnClickListener {
            finish()
        }

        val originalLayout = findViewById<RelativeLayout>(R.id.rmcmu_nwohfl_vduaxq)
        ClickUtils.doubleClick(originalLayout, object : ClickUtils.OnEvent { override fun onEventClick() {
            // The type must be set before toCreateComicImage, which branches on it and highlights
            // the matching tab.
            imageType = 0
            toCreateComicImage()
        }
        })

        val style1Layout = findViewById<RelativeLayout>(R.id.odiml_drifmqd_duuzrku)
        ClickUtils.doubleClick(style1Layout, object : ClickUtils.OnEvent { override fun onEventClick() {
            imageType = 1
            toCreateComicImage()
        }
        })

        val style2Layout = findViewById<RelativeLayout>(R.id.xos_bbmrcki_umxnijr)
        ClickUtils.doubleClick(style2Layout, object : ClickUtils.OnEvent { override fun onEventClick() {
            imageType = 2
            toCreateComicImage()
        }
        })

        val style3Layout = findViewById<RelativeLayout>(R.id.mxhk_vkbii_lwxfytp_ibmij)
        ClickUtils.doubleClick(style3Layout, object : ClickUtils.OnEvent { override fun onEventClick() {
            imageType = 3
            toCreateComicImage()
        }
        })

        val style4Layout = findViewById<RelativeLayout>(R.id.yqx_vhpb_gfssl_pxoojpm)
        ClickUtils.doubleClick(style4Layout, object : ClickUtils.OnEvent { override fun onEventClick() {
            imageType = 4
            toCreateComicImage()
        }
        })

        val style5Layout = findViewById<RelativeLayout>(R.id.lbkka_wvstiu_nntwmez_bzri)
        ClickUtils.doubleClick(style5Layout, object : ClickUtils.OnEvent { override fun onEventClick() {
            imageType = 5
            toCreateComicImage()
        }
        })

    }

    override fun initData() {
    }

    /**
     * Overwritten in initView from the intent.
     */
    private var homeDisplayType = 1

    /**
     * When access is missing, `then` is dropped and the settings screen is opened for a result
     * with requestCode. The save only continues if that code is the 1001 that onActivityResult
     * checks, which is the default.
     */
    fun requestManageStorage(requestCode: Int = 1001, then: (() -> Unit)? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            AlertDialog.Builder(this)
                .setMessage("本程序需要您同意允许访问所有文件权限")
                .setPositiveButton("确定") { dialog, which ->
                    val i = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    startActivityForResult(i, requestCode)
                }.show()
        } else {
            then?.invoke()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coming back from settings re-checks access rather than trusting resultCode: still denied
        // gives a long toast, granted runs the same loadFull and save path as the button.
        if (requestCode == 1001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    ToastUtils.showLong("无法使用文件权限")
                } else loadFull {
                    toPictureComposition()
                }
            } else {
                loadFull {
                    toPictureComposition()
                }
            }
        }
    }

    private fun initSelect() {
        // Exactly one marker is visible, chosen by imageType; a value outside 0 to 5 hides all
        // six.
        findViewById<View>(R.id.cnsh_gfdgjmx_wuclhkb_hmgbxr).visibility = if (imageType==0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.kkgrt_xxfwev_fylgc).visibility = if (imageType==1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.utaw_vcnglvo_ukvyqii_wltwg).visibility = if (imageType==2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.vadvc_wwqkcex_smgf).visibility = if (imageType==3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ihi_utydv_zmwkojo).visibility = if (imageType==4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.esju_fwbzlua_egpc).visibility = if (imageType==5) View.VISIBLE else View.GONE
    }

    /**
     * Type 0 re-reads the original file's bytes, turns them into a bitmap and saves a copy. It
     * asks the media scanner to index the copy and does not touch the templates list. Types 1 to 5
     * hand over their cached slot, which is still null if that style never loaded.
     */
    fun toPictureComposition() {
        when(imageType) {
            0 -> {
                // The original picture is saved directly, without the template list
                val imagePath = FileUtils.saveBitmap(FileUtils.bytes2Bitmap(FileUtils.readFileByBytes(imageUri)), this)
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + imagePath)
                    )
                )
                successfullySaved()
                return
            }
            1 -> {
                savePicture(bitmap1)
                return
            }
            2 -> {
                savePicture(bitmap2)
                return
            }
            3 -> {
                savePicture(bitmap3)
                return
            }
            4 -> {
                savePicture(bitmap4)
                return
            }
            5 -> {
                savePicture(bitmap5)
                return
            }
            else -> return
        }
    }

    private fun savePicture(bitmap: Bitmap?) {
        try {
            // A null slot means the style result never arrived, so nothing is written and no
            // success dialog appears.
            if (bitmap == null) {
                ToastUtils.showLong("图像合成失败，请重新合成")
                return
            }
            val imagePath = FileUtils.saveBitmap(bitmap, this)
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATA, imagePath)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + imagePath)
                )
            )

            // Keeps saved styled pictures newest first. For example, a stored ["b.jpg","a.jpg"]
            // becomes ["c.jpg","b.jpg","a.jpg"] after saving c.jpg. An empty stored list is
            // replaced by a fresh one holding only the new path.
            var templates: MutableList<String> = CacheStore.getInstance().getDataList<String>("templates")
            if (templates.size > 0) {
                templates.add(0, imagePath!!)
            } else {
                templates = ArrayList<String>()
                templates.add(imagePath!!)
            }
            CacheStore.getInstance().setDataList("templates", templates)
            successfullySaved()
        } catch (e: Exception) {
            // Any failure here, including a null path reaching the !! operators, ends in the
            // failure toast, and the success dialog is not shown.
            e.printStackTrace()
            ToastUtils.showLong("保存失败")
        }
    }




    /**
     * Created on the first loading() call and then reused for every later request.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Shows the loading dialog, maps imageType to a request code and compresses the picture before
     * sending it. For example, imageType 5 sends "901" and imageType 2 sends "1". Every exit path
     * ends in unLoading, either directly or through a callback.
     */
    fun loadStyle() {
        loading()
        // Style index to the type code sent with the request
        var hairType = ""
        when(imageType) {
            1 -> {
                hairType = "0"
            }
            2 -> {
                hairType = "1"
            }
            3 -> {
                hairType = "2"
            }
            4 -> {
                hairType = "3"
            }
            5 -> {
                hairType = "901"
            }
            else -> hairType = ""
        }
        // Type 0 or an unknown type has no style code, so the dialog is closed with the error
        // dialog instead of sending a request.
        if (hairType.isEmpty()) {
            unLoading(false)
            return
        }
        Luban.compress(this, FileUtils.getFileByPath(imageUri))
            .putGear(4)
            .launch(object : OnCompressListener {
                override fun onStart() {

                }

                override fun onSuccess(file: File?) {
                    // The compressed file, not the original, is what gets encoded and uploaded.
                    val encodedImage = Base64Utils.encode(FileUtils.readFileByBytes(file?.absolutePath))
                    ComicRequest().loadHS(homeDisplayType, encodedImage, "", "", -1, hairType,object:
                        ComicCallback{
                        override fun finish(data: String?) {
                            // Both ComicCallback methods wrap their work in runOnUiThread because
                            // it touches dialogs and views.
                            runOnUiThread {
                                unLoading(true)
                                // Closes the loading dialog without an error, then stores and
                                // shows the decoded result.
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

                override fun onError(e: Throwable?) {
                    // A compression failure is reported like a request failure: an error dialog,
                    // and the loading dialog closed.
                    runOnUiThread {
                        unLoading(false)
                    }
                }
            })
        return
    }

    /**
     * The slot is picked from imageType at the moment the answer arrives, not from the type that
     * started the request. Switching tabs while a request runs therefore stores the answer under
     * the newly selected style.
     */
    fun loadFinish(data: String?) {
        // A request answered after the screen was closed has nothing left to show.
        if (isDestroyed) return
        when(imageType) {
            1 -> {
                bitmap1 = FileUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap1).into(findViewById(R.id.xkx_ovvgxzi_vdzj))
                return
            }
            2 -> {
                bitmap2 = FileUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap2).into(findViewById(R.id.xkx_ovvgxzi_vdzj))
                return
            }
            3 -> {
                bitmap3 = FileUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap3).into(findViewById(R.id.xkx_ovvgxzi_vdzj))
                return
            }
            4 -> {
                bitmap4 = FileUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap4).into(findViewById(R.id.xkx_ovvgxzi_vdzj))
                return
            }
            5 -> {
                bitmap5 = FileUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap5).into(findViewById(R.id.xkx_ovvgxzi_vdzj))
                return
            }
            else -> return
        }
    }

    /**
     * resetui runs first so the tab marker and the main view follow the new choice before a
     * picture is chosen. Type 0 always reloads the original file and never sends a request.
     */
    private fun toCreateComicImage() {
        resetui()
        when(imageType) {
            0 -> {
                Glide.with(this).load(imageUri).into(findViewById(R.id.xkx_ovvgxzi_vdzj))
                return
            }
            1 -> {
                // A cached result is shown without a new request. Only a missing one triggers
                // loadStyle.
                bitmap1?.let {
                    Glide.with(this).load(bitmap1).into(findViewById(R.id.xkx_ovvgxzi_vdzj))
                } ?: kotlin.run {
                    loadStyle()
                }

                return
            }
            2 -> {
                bitmap2?.let {
                    Glide.with(this).load(bitmap2).into(findViewById(R.id.xkx_ovvgxzi_vdzj))
                } ?: kotlin.run {
                    loadStyle()
                }
                return
            }
            3 -> {
                bitmap3?.let {
                    Glide.with(this).load(bitmap3).into(findViewById(R.id.xkx_ovvgxzi_vdzj))
                } ?: kotlin.run {
                    loadStyle()
                }
                return
            }
            4 -> {
                bitmap4?.let {
                    Glide.with(this).load(bitmap4).into(findViewById(R.id.xkx_ovvgxzi_vdzj))
                } ?: kotlin.run {
                    loadStyle()
                }
                return
            }
            5 -> {
                bitmap5?.let {
                    Glide.with(this).load(bitmap5).into(findViewById(R.id.xkx_ovvgxzi_vdzj))
                } ?: kotlin.run {
                    loadStyle()
                }
                return
            }
            else -> return
        }
    }

    private fun resetui() {
        // Makes the highlight follow the new imageType. The main view then gets a fresh Glide load
        // before toCreateComicImage sets the picture.
        initSelect()
        Glide.with(this).load("").into((findViewById(R.id.xkx_ovvgxzi_vdzj)))
    }

    private fun loading() {
        // Only one loading dialog ever exists, and repeated calls show it again.
        loadingDialog?.let {
            it.show()
        } ?: kotlin.run {
            loadingDialog = LoadingDialog(this)
            loadingDialog?.show()
        }
    }

    fun unLoading(success: Boolean) {
        // Does nothing once the activity is destroyed, since late callbacks would otherwise open
        // dialogs on a dead window. A failure creates a new ErrorDialog each time before the
        // loading dialog is hidden if it is showing.
        if (isDestroyed) return
        if (!success) ErrorDialog(this).show()
        loadingDialog?.let {
            if (it.isShowing()) {
                it.dismiss()
            }

        }
    }

    /**
     * Built on the first successful save and shown again on every later one.
     */
    private var successfullySavedDialog: SaveSuccessDialog? = null
    private fun successfullySaved() {
        if (successfullySavedDialog == null) {
            successfullySavedDialog = SaveSuccessDialog(this)
        }
        successfullySavedDialog!!.show()
    }

}
