/*
 * Turns an image into a looping video preview and lets the user save it to the album. initView
 * reads an image path and a type from the intent, shows the image with Glide and starts loadVideo,
 * which compresses the image with Luban, Base64-encodes it and sends it through
 * ComicRequest.loadHS. The callbacks switch to the main thread; loadFinish decodes the reply into
 * videoFile, swaps the image for the player and plays it. Saving on Android 11 and up first passes
 * through requestManageStorage and onActivityResult, then saveVideo. The lifecycle callbacks reuse
 * videoFile to pause and resume playback.
 */
package com.brarorel.rwjggscs.puyetshs.videopreview

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.weather.home.base.BaseActivity2
import com.weather.home.comic.ComicCallback
import com.weather.home.comic.ComicRequest
import com.videomaker.app.comic.widget.VideoPlayerView
import com.weather.home.comic.dialog.ErrorDialog
import com.weather.home.comic.dialog.LoadingDialog
import com.weather.home.comic.dialog.SaveSuccessDialog
import com.mirezo.ext.loadFull
import com.common.utils.Base64Utils
import com.common.utils.ClickUtils
import com.common.utils.FileUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.zj.weather.yaoguang.R
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import java.io.File

class VideoPreviewActivity : BaseActivity2()  {

    /**
     * Path from the "imageUri" extra, used both as the Glide preview source and as the file that
     * Luban compresses.
     */
    private var imageUri: String? = null
    /**
     * Stays 1 when the intent has no "type" extra, and is passed as the first argument to loadHS.
     */
    private var homeDisplayType = 1

    override fun initView(savedInstanceState: Bundle?) {

        val relativeLayout = findViewById<RelativeLayout>(R.id.header_layout)
        StatusBarUtils.setPaddingSmart(this, relativeLayout)

        if (intent != null){
            homeDisplayType = intent.getIntExtra("type",1)
            imageUri = intent.getStringExtra("imageUri")
        }

        // The request starts before the still image is bound, so the image shows until loadFinish
        // hides it.
        loadVideo()
        Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.preview_image))

        ClickUtils.doubleClick(findViewById(R.id.save_button),object : ClickUtils.OnEvent{
            override fun onEventClick() {
                // On API 30 and up the save waits for all-files access; below that it goes
                // straight to saveVideo inside loadFull.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    requestManageStorage {
                        this@VideoPreviewActivity.loadFull {
                            saveVideo()
                        }
                    }
                }else{
                    this@VideoPreviewActivity.loadFull {
                        saveVideo()
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.back_button).setOnClickListener {
            finish()
        }
    }

    /**
     * Runs then at once when the API is below 30 or access is already granted. Otherwise it only
     * opens the settings screen, and the save resumes in onActivityResult, which matches 1001
     * alone, so another requestCode would never lead to a save.
     */
    fun requestManageStorage(requestCode: Int = 1001,then: (() -> Unit)? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                AlertDialog.Builder(this)
                    .setMessage("本程序需要您同意允许访问所有文件权限")
                    .setPositiveButton("确定") { _, _ ->
                        val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                        startActivityForResult(intent, requestCode)
                    }
                    .show()
            } else then?.invoke()
        } else then?.invoke()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from settings, the access is checked again: granted leads to a save, denied leads
        // to a toast.
        if (requestCode == 1001){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                if (!Environment.isExternalStorageManager()) {
                    ToastUtils.showLong("无法使用文件权限")
                }else{
                    loadFull {
                        saveVideo()
                    }
                }
            }else{
                loadFull {
                    saveVideo()
                }
            }
        }
    }

    /**
     * Null until loadFinish decodes a reply, and saveVideo and onRestart both check it before use.
     */
    private var videoFile: File? = null
    internal fun saveVideo(){
        // A null file means no video came back, so a toast asks the user to generate it again
        // instead of saving.
        if (videoFile != null){
            if (FileUtils.saveVideoToAlbum(this,videoFile?.absolutePath)){
                //保存成功回调
                successfullySaved()
            }else{
                ToastUtils.showLong("保存失败")
            }
        }else ToastUtils.showLong("图像合成失败，请重新合成")
    }

    private fun loadVideo(){
        loading()
        // Compresses at gear 4, and the compressed file, not the original, is what gets encoded
        // and sent.
        Luban.compress(this, FileUtils.getFileByPath(imageUri))
            .putGear(4)
            .launch(object : OnCompressListener {
                override fun onStart() {
                }
                override fun onSuccess(file: File?) {
                    val encodedImage = Base64Utils.encode(FileUtils.readFileByBytes(file?.absolutePath))
                    ComicRequest().loadHS(homeDisplayType,encodedImage,"","",-1,"", object : ComicCallback {
                        override fun finish(data: String?) {
                            runOnUiThread {
                                // The loading dialog closes before decoding starts, and a success
                                // passes true so no error dialog appears.
                                unLoading(true)
                                loadFinish(data)
                            }
                        }
                        override fun error() {
                            runOnUiThread {
                                // Compression and request failures both end here, closing the
                                // loading dialog and showing ErrorDialog.
                                unLoading(false)
                            }
                        }
                    })
                }

                override fun onError(e: Throwable?) {
                    runOnUiThread {
                        unLoading(false)
                    }
                }
            })
    }

    internal fun loadFinish(data: String?){
        // A request answered after the screen was closed has nothing left to show.
        if (isDestroyed) return
        // The Base64 reply is decoded into bytes that FileUtils writes out as the video file kept
        // for saving and replay.
        videoFile = FileUtils.bytes2Video(Base64Utils.decode(data))
        findViewById<ImageView>(R.id.preview_image).visibility = View.GONE
        findViewById<VideoPlayerView>(R.id.video_player).visibility = View.VISIBLE
        findViewById<VideoPlayerView>(R.id.video_player).setVideoPath(videoFile?.absolutePath)
        findViewById<VideoPlayerView>(R.id.video_player).start()
        //设置循环播放
        findViewById<VideoPlayerView>(R.id.video_player).setOnCompletionListener {
            // The first completion restarts playback and turns on looping, so later rounds repeat
            // inside the player and this branch is skipped.
            if (!it.isLooping) {
                it.start()
                it.isLooping = true
            }
        }
    }

    /**
     * After the activity comes back to the foreground, the same file is set and started again, and
     * the listener is attached once more. Nothing happens if no video was produced yet.
     */
    override fun onRestart() {
        super.onRestart()
        if (videoFile == null)return
        findViewById<VideoPlayerView>(R.id.video_player).setVideoPath(videoFile?.absolutePath)
        findViewById<VideoPlayerView>(R.id.video_player).start()
        //设置循环播放
        findViewById<VideoPlayerView>(R.id.video_player).setOnCompletionListener {
            if (!it.isLooping) {
                it.start()
                it.isLooping = true
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Paused here; playback restarts only in onRestart.
        findViewById<VideoPlayerView>(R.id.video_player).pause()
    }

    override fun setLayoutId(): Int = R.layout.activity_video_preview

    override fun initData() {
    }

    //加载弹窗
    private var loadingDialog : LoadingDialog? = null
    private fun loading(){
        // Created once and reused, so repeated calls show the same dialog.
        if (loadingDialog == null) loadingDialog = LoadingDialog(this)
        loadingDialog?.show()
    }

    internal fun unLoading(success : Boolean){
        // Skips dialog work once the activity is destroyed, since a late callback can still
        // arrive.
        if (isDestroyed) return
        if (!success)ErrorDialog(this).show()
        if (loadingDialog != null){
            if (loadingDialog!!.isShowing) loadingDialog?.dismiss()
        }
    }

    //保存成功弹窗
    private var successfullySavedDialog: SaveSuccessDialog? = null
    private fun successfullySaved(){
        // Built on the first save and shown again for every later successful save.
        if (successfullySavedDialog == null) successfullySavedDialog = SaveSuccessDialog(this)
        successfullySavedDialog!!.show()
    }

}
