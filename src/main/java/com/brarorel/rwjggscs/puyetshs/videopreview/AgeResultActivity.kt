/*
 * Shows an age-edited or styled version of a photo and lets the user save it. The image path or
 * paths arrive as intent extras. loadHuoShan compresses the images with Luban, Base64-encodes them
 * and sends them through ComicRequest.loadHS. loadFinish then shows the decoded result image or,
 * for type 25, a panel of scores. The result is kept in the shared bitmap field, and the save
 * button hands it to savePicture. On Android R and later, saving first passes through the
 * all-files permission check, which returns by way of onActivityResult.
 */
package com.brarorel.rwjggscs.puyetshs.videopreview

import android.annotation.SuppressLint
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
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.weather.home.base.BaseActivity2
import com.weather.home.comic.ComicCallback
import com.weather.home.comic.ComicRequest
import com.weather.home.ui.dialog.AgeSelectDialog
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

import java.io.File
import java.util.ArrayList

import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import me.shaohui.advancedluban.OnMultiCompressListener

import org.json.JSONObject

/**
 * The screen opens on the image at imageUri and replaces it with the returned result once a
 * request finishes.
 */
class AgeResultActivity : BaseActivity2() {
    /**
     * Filled only by loadFinish for non-25 types; savePicture shows a failure toast while this is
     * still null.
     */
    var bitmap:Bitmap?=null
    private var ageSelectDialog: AgeSelectDialog? = null
    private var loadingDialog: LoadingDialog? = null
    private var imageUri: String? = null
    private var imageUriOne: String? = null
    private var successfullySavedDialog: SaveSuccessDialog? = null
    /**
     * Read from the "target_age" extra (default 5). It is sent with the type-20 and default
     * requests and is changed by the age dialog.
     */
    var targetAge = 5

    //图片处理类型
    private var homeDisplayType = 1

    //待压缩的图片文件
    private val mFileList: MutableList<File> = ArrayList()
    override fun setLayoutId(): Int {
        return R.layout.ytyc_avptnv
    }

    override fun initData() {

    }

    /**
     * The extras must be read before the when block and loadHuoShan, because both depend on
     * homeDisplayType and targetAge.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this,findViewById<RelativeLayout>(R.id.xgk_nekagh_cldkbn))
        intent?.apply {
            homeDisplayType = getIntExtra("type",1)
            targetAge=getIntExtra("target_age",5)
            imageUri = getStringExtra("imageUri")
            imageUriOne = getStringExtra("imageUri_one")
        }
        // The age label is shown only for type 4, so only that type lets the user reopen the age
        // dialog by tapping it.
        when(homeDisplayType){
            4->{
                findViewById<TextView>(R.id.huozi_vptb_swdsa_zfnb).text=targetAge.toString()+"岁的你"
                findViewById<TextView>(R.id.huozi_vptb_swdsa_zfnb).visibility= View.VISIBLE
            }
            7->{
                findViewById<TextView>(R.id.huozi_vptb_swdsa_zfnb).visibility= View.GONE
            }
            else->{
                findViewById<TextView>(R.id.huozi_vptb_swdsa_zfnb).visibility= View.GONE
            }
        }
        // The request starts at once, while Glide shows the original picture in the same ImageView
        // that loadFinish later fills with the result.
        loadHuoShan()
        Glide.with(this@AgeResultActivity)
            .load(imageUri)
            .into(findViewById<ImageView>(R.id.uyu_xcsyrsc_bpxg_zaor))
        ClickUtils.doubleClick(findViewById(R.id.huozi_vptb_swdsa_zfnb), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                ageSelectDialog = AgeSelectDialog(this@AgeResultActivity).apply {
                    setOnSelectButtonListener(object : AgeSelectDialog.OnSelectQuitListener{
                        // Choosing an age updates the label and runs the whole
                        // compress-and-request cycle again with the new targetAge.
                        override fun sure(age: Int) {
                            targetAge=age
                            this@AgeResultActivity.findViewById<TextView>(R.id.huozi_vptb_swdsa_zfnb).text=targetAge.toString()+"岁的你"
                            this@AgeResultActivity.findViewById<TextView>(R.id.huozi_vptb_swdsa_zfnb).visibility= View.VISIBLE
                            loadHuoShan()
                        }
                    })
                    show()

                    // The dialog preselects index 0 when the age is 5 and index 1 otherwise. For
                    // example, after choosing an age other than 5, reopening selects index 1.
                    if (targetAge==5){
                        setSelection(0)
                    }else{
                        setSelection(1)
                    }

                }
            }
        })
        // For type 25 the result is a score panel, so the button is relabelled and just closes the
        // screen instead of saving.
        if (homeDisplayType==25){
            findViewById<TextView>(R.id.ycfy_jmqhdl_ewymx).text="完成"
        }

        ClickUtils.doubleClick(findViewById(R.id.ycfy_jmqhdl_ewymx), object : ClickUtils.OnEvent{
            override fun onEventClick() {

                if (homeDisplayType == 25) {
                    finish()
                    return
                }
                // On API 30 and above, saving waits on requestManageStorage. If the permission is
                // missing, the save resumes from onActivityResult instead of from this callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requestManageStorage {
                        loadFull {
                            savePicture(bitmap)
                        }
                    }
                }else{
                    loadFull {
                        savePicture(bitmap)
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.kett_gynfn_xtuts_ohjboh).setOnClickListener {
            finish()
        }
    }



    /**
     * Runs `then` right away below API 30 or when all-files access is already granted. Otherwise
     * it only opens the settings screen, and `then` is never called. Only requestCode 1001 is
     * recognised by onActivityResult, so any other code means the save does not resume after
     * returning from settings.
     */
    fun requestManageStorage(
        requestCode: Int = 1001,
        then: (() -> Unit)? = null
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            && !Environment.isExternalStorageManager()
        ) {
            AlertDialog.Builder(this)
                .setMessage("本程序需要您同意允许访问所有文件权限")
                .setPositiveButton("确定") { _, _ ->
                    //跳转
                    startActivityForResult(
                        Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION),
                        requestCode
                    )
                }
                .show()
        } else {
         then?.invoke()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 从系统设置返回时，只处理管理所有文件这个请求
        if (requestCode == 1001) {
            // The permission is checked again because the user may come back from settings without
            // granting it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && !Environment.isExternalStorageManager()) {
                ToastUtils.showLong("无法使用文件权限")
            } else {
                loadFull {
                    savePicture(bitmap)
                }
            }
        }
    }

    /**
     * Writes the bitmap through FileUtils.saveBitmap and records the returned path. Any exception
     * along the way, including a null path hitting `!!`, ends in the "保存失败" toast rather than a
     * crash.
     */
    @SuppressLint("SdCardPath")
    fun savePicture(bitmap: Bitmap?=null) {
        try {
            if (bitmap!=null){
                val path=FileUtils.saveBitmap(bitmap,this@AgeResultActivity)
                val values = ContentValues()

                values.put(MediaStore.Images.Media.DATA, path)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))

                // The newest path goes to the front of the "templates" list. For example, [a, b]
                // becomes [new, a, b], and an empty list is replaced by [new].
                var dataList= CacheStore.getInstance().getDataList<String>("templates")
                if (dataList.size>0){
                    dataList.add(0,path!!)
                }else{
                    dataList= arrayListOf()
                    dataList.add(path!!)
                }
                CacheStore.getInstance().setDataList("templates",dataList)
                successfullySaved()
            }else{
                ToastUtils.showLong("图像合成失败，请重新合成")
            }
        }catch (e:Exception){
            e.printStackTrace()
            ToastUtils.showLong("保存失败")
        }

    }

     /**
      * Shows the loading dialog, then takes one of three request paths chosen by homeDisplayType.
      * Every path ends in unLoading(true) followed by loadFinish, or in unLoading(false) on a
      * compression or request error. The callbacks post their UI work through runOnUiThread
      * because they may not arrive on the main thread.
      */
     fun loadHuoShan(){
        loading()
         when(homeDisplayType){
             7->{
                 // Type 7 sends two images, imageUri and imageUriOne, which are compressed
                 // together in one batch.
                 mFileList.clear()
                 mFileList.add(FileUtils.getFileByPath(imageUri))
                 mFileList.add(FileUtils.getFileByPath(imageUriOne))

                 Luban.compress(this,mFileList).putGear(4)
                     .launch(object : OnMultiCompressListener{
                         override fun onStart() {

                         }

                         override fun onError(e: Throwable?) {
                             runOnUiThread {
                                 unLoading(false)
                             }
                         }

                         // Indexes 0 and 1 rely on the compressed list keeping the order of
                         // mFileList, first imageUri and then imageUriOne.
                         override fun onSuccess(fileList: MutableList<File>?) {
                             // Type 7 encodes with Base64Utils, while the other branches use
                             // android.util.Base64 with NO_WRAP.
                             val imgData1=Base64Utils.encode(
                                 FileUtils.readFileByBytes(fileList?.get(0)?.absolutePath)
                             )
                             val imgData2=Base64Utils.encode(
                                 FileUtils.readFileByBytes(fileList?.get(1)?.absolutePath)
                             )
                             // The second image's data is passed first and the first image's data
                             // second, with an empty style, age -1 and an empty final argument.
                             ComicRequest().loadHS(homeDisplayType,imgData2,imgData1,"",-1,"",
                                 object : ComicCallback {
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

                     })
             }
             20->{
                 Luban.compress(this, FileUtils.getFileByPath(imageUri)).putGear(4)
                     .launch(object : OnCompressListener {
                         override fun onStart() {
                             //压缩开始前调用，可以在方法内启动 loading UI
                         }

                         override fun onSuccess(file: File?) {
                             //压缩成功后调用，返回压缩后的图片文件
                             val imgData=Base64.encodeToString(
                                 FileUtils.readFileByBytes(file?.absolutePath),Base64.NO_WRAP
                             )
                             // Type 20 adds the "jzcartoon" style string and sends targetAge.
                             ComicRequest().loadHS(homeDisplayType,imgData,"","jzcartoon",targetAge,"",
                                 object : ComicCallback {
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

                         override fun onError(e: Throwable?) {
                             //当压缩过程出现问题时调用
                             runOnUiThread {
                                 unLoading(false)
                             }
                         }
                     })
             }
             else->{
                 Luban.compress(this, FileUtils.getFileByPath(imageUri)).putGear(4)
                     .launch(object : OnCompressListener {
                         override fun onStart() {
                             //压缩开始前调用，可以在方法内启动 loading UI
                         }

                         override fun onSuccess(file: File?) {
                             //压缩成功后调用，返回压缩后的图片文件
                             val imgData=Base64.encodeToString(
                                 FileUtils.readFileByBytes(file?.absolutePath),Base64.NO_WRAP
                             )
                             // All other types send a single image with targetAge and an empty
                             // style string.
                             ComicRequest().loadHS(homeDisplayType,imgData,"","",targetAge,"",
                                 object : ComicCallback{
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

                         override fun onError(e: Throwable?) {
                             //当压缩过程出现问题时调用
                             runOnUiThread {
                                 unLoading(false)
                             }
                         }
                     })
             }
         }
     }


     /**
      * The data is read as either a JSON score object or a Base64 image, depending on
      * homeDisplayType.
      */
     fun loadFinish(data: String?){
         // A request answered after the screen was closed has nothing left to show.
         if (isDestroyed) return
        // For type 25, null data is skipped by ?.apply and an empty string returns early. Each
        // score is formatted to two decimals, and a missing key shows 0.00. For example, a
        // score_face of 0.8567 is shown as "0.86".
        if (homeDisplayType==25){
            data?.apply {
                if (isEmpty())return
                val jsonObject=JSONObject(data)
                findViewById<LinearLayout>(R.id.itaan_jzzxli_etcqcj_xzhnaxl).visibility=View.VISIBLE
                jsonObject.optDouble("score_detail",0.0)
                findViewById<TextView>(R.id.epg_obxcq_ljqw).text=String.format("%.2f",
                    jsonObject.optDouble("score_detail",0.0))
                findViewById<TextView>(R.id.llreh_ygjimwq_qnjoa_mibfl).text=String.format("%.2f",
                    jsonObject.optDouble("score_aesthetics_v2",0.0))
                findViewById<TextView>(R.id.vckjt_hxhlaf_zgjpg).text=String.format("%.2f",
                    jsonObject.optDouble("score_luma",0.0))
                findViewById<TextView>(R.id.dprkh_ofnk_xyrg).text=String.format("%.2f",
                    jsonObject.optDouble("score_face",0.0))
            }
        }else{
             // The decoded bitmap is kept in the field so that a later save writes exactly the
             // image shown here.
             bitmap=FileUtils.bytes2Bitmap(Base64Utils.decode(data))
            Glide.with(this@AgeResultActivity)
                .load(bitmap)
                .into(findViewById<ImageView>(R.id.uyu_xcsyrsc_bpxg_zaor))

        }

     }

    /**
     * One LoadingDialog is created lazily and reused, so repeated loads (for example, after each
     * age change) show the same instance.
     */
    private fun loading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog!!.show()
        } else {
            loadingDialog!!.show()
        }
    }

     /**
      * The isDestroyed check stops it from showing or dismissing dialogs on a closed screen. On
      * failure the error dialog is shown before the loading dialog is dismissed.
      */
     fun unLoading(success: Boolean) {
         if (isDestroyed) return
        if (!success){
            var errorDialog=ErrorDialog(this)
            errorDialog.show()
        }

        loadingDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * The success dialog is created on the first save and reused for every later save.
     */
    private fun successfullySaved() {
        if (successfullySavedDialog == null) {
            successfullySavedDialog = SaveSuccessDialog(this)
        }
        successfullySavedDialog!!.show()

    }
}
