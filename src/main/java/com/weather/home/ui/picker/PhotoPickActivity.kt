/*
 * Lets the user pick photos from the device's image store in a four-column grid, or take a new
 * one, and then opens the screen that matches the "type" extra. initView sets up the grid and
 * adapter, checks storage access and fills dataList through getSystemPhotoList. The adapter shares
 * that list, so every reload clears and refills it in place and then notifies the adapter. Taps
 * update choosePicture together with one of two URL lists: type 7 uses chooseTwoPicUrlList and
 * every other type uses chooseOnePicUrlList. toNextStep reads those lists to build the next
 * intent, and a photo taken through EditTypeActivity comes back in onActivityResult, where it is
 * selected at position 1.
 */
package com.weather.home.ui.picker

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.zj.weather.yaoguang.R
import com.tbruyelle.rxpermissions2.RxPermissions
import com.mirezo.ext.checkManagePermissionOnActivityResult
import com.mirezo.ext.checkPermissions
import com.mirezo.ext.loadGGNative
import com.mirezo.ext.loadInter
import com.mirezo.ext.manageExternalStorageRequestCode
import com.mirezo.ext.permissionCamera
import com.weather.home.base.BaseActivity2
import com.weather.home.ui.dialog.AgeSelectDialog
import com.weather.home.ui.ConfirmDialog
import com.weather.home.ui.dialog.FaceFusionTipDialog
import com.brarorel.rwjggscs.puyetshs.videopreview.AgeResultActivity
import com.brarorel.rwjggscs.puyetshs.videopreview.CartoonActivity
import com.brarorel.rwjggscs.puyetshs.videopreview.ComicComposeActivity
import com.brarorel.rwjggscs.puyetshs.videopreview.ComicImageActivity
import com.brarorel.rwjggscs.puyetshs.videopreview.VideoPreviewActivity
import com.common.utils.ClickUtils
import com.common.utils.PermissionUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils

import java.io.File
import java.util.Locale

import org.greenrobot.eventbus.EventBus

class PhotoPickActivity : BaseActivity2() {
    /**
     * Request code for EditTypeActivity; onActivityResult only handles a taken photo when the
     * returned request code equals this value.
     */
    val TAKEPICTURE = 0x01

    var choosePicAdapter: ChoosePicAdapter? = null
    /**
     * Read from the "type" extra in initView, defaulting to 1. It picks between single and double
     * selection (7) and decides which activity toNextStep opens.
     */
    var intentType: Int = 1
    var again: String? = null
    /**
     * When true, an EventBus post is made after the camera tile is tapped and after every
     * forwarding branch of toNextStep except type 4.
     */
    var isCameraToGallery: Boolean = false
    /**
     * The adapter holds this same list instance, so it must be changed in place rather than
     * reassigned.
     */
    private val dataList = mutableListOf<PhotoItem>()

    /**
     * Maps an adapter position to a chosen mark; only the presence of a key is tested, and the
     * value is always true.
     */
    var choosePicture = mutableMapOf<Int, Boolean>()
    /**
     * Holds at most two paths in tap order. toNextStep sends index 0 as "imageUri" and index 1 as
     * "imageUri_one".
     */
    val chooseTwoPicUrlList = mutableListOf<String>()
    /**
     * Holds at most one path, because every single-select tap clears it before adding.
     */
    val chooseOnePicUrlList = mutableListOf<String>()
    val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Both dialogs are created lazily and then reused; their listener is replaced on each show, so
     * only the latest callback runs.
     */
    private var permissionDialog: ConfirmDialog? = null
    private var tipDialog: ConfirmDialog? = null

    private var faceFusionTipDialog: FaceFusionTipDialog? = null
    private var ageSelectDialog: AgeSelectDialog? = null

    private fun showTipDialog() {
        // If both storage permissions are already held, the list loads at once and no dialog is
        // shown.
        if (RxPermissions(this@PhotoPickActivity).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
            RxPermissions(this@PhotoPickActivity).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            getSystemPhotoList(this)
        } else {
            if (tipDialog == null) {
                tipDialog = ConfirmDialog(this@PhotoPickActivity)
            }
            tipDialog!!.setOnSelectButtonListener(object : ConfirmDialog.OnSelectQuitListener {
                override fun sure() {
                    // requestEachCombined emits one combined result for both permissions, so
                    // granted is true only when both are granted.
                    RxPermissions(this@PhotoPickActivity).requestEachCombined(*storagePermissions)
                        .subscribe { permission ->
                            if (permission.granted) {
                               getSystemPhotoList(this@PhotoPickActivity)
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                // Mode 1 is used when the system still allows asking again; mode 2
                                // is used when it does not, which sends the user to the app
                                // settings.
                                showPermissionDialog(1)
                            } else {
                                showPermissionDialog(2)
                            }
                        }

                }
            })
            tipDialog!!.show()
        }
    }

    internal fun checkAndRequestPermission() {
        showTipDialog()
    }

    /**
     * i == 1 restarts the tip-and-request flow, and any other value opens the system settings page
     * for this app.
     */
    private fun showPermissionDialog(i: Int) {
        if (permissionDialog == null) {
            permissionDialog = ConfirmDialog(this@PhotoPickActivity)
        }
        permissionDialog!!.setOnSelectButtonListener(object : ConfirmDialog.OnSelectQuitListener {
            override fun sure() {
                if (i == 1) {
                    checkAndRequestPermission()
                } else {
                    PermissionUtils.goToSetting(this@PhotoPickActivity)
                }
            }
        })
        permissionDialog!!.show()
    }

    public override fun setLayoutId(): Int {
        return R.layout.anca_momuuqb_mwnffsm
    }
    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtils.setPaddingSmart(this@PhotoPickActivity, findViewById(R.id.ylozm_ezijn_ufmqzqz_ihfnb))
        StatusBarUtils.darkMode(this@PhotoPickActivity)
        // The extras must be read before the adapter is built, because intentType is passed to
        // ChoosePicAdapter.
        intentType = intent.getIntExtra("type", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)
        findViewById<RecyclerView>(R.id.iltv_iajyuuu_yeyuabb).layoutManager = GridLayoutManager(this@PhotoPickActivity, 4).apply {
            orientation = GridLayoutManager.VERTICAL
        }
        // With no item animator, the notifyItemChanged calls below redraw a cell without a change
        // animation.
        findViewById<RecyclerView>(R.id.iltv_iajyuuu_yeyuabb).itemAnimator = null
        // The adapter is created before getSystemPhotoList runs, so that method's
        // notifyDataSetChanged reaches it.
        choosePicAdapter = ChoosePicAdapter(this@PhotoPickActivity, dataList, intentType)
        findViewById<RecyclerView>(R.id.iltv_iajyuuu_yeyuabb).adapter = choosePicAdapter
        if (!(PermissionUtils.isGranted(storagePermissions, this@PhotoPickActivity))) {
            checkAndRequestPermission()
        } else {
            getSystemPhotoList(this@PhotoPickActivity)
        }

        // View type 2 spans three columns, every other type one
        choosePicAdapter!!.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int {
                return when (viewType) {
                    1 -> 1
                    2 -> 3
                    else -> 1
                }
            }
        })
        choosePicAdapter!!.setOnItemChildClickListener{ adapter, view, position ->
            val bean: PhotoItem = adapter.data[position] as PhotoItem
            when (view.id) {
                R.id.zzmy_yzvfs_zpvwyw ->  {
                    // Type 7 collects two photos: tapping a chosen one drops it, a third is not
                    // taken, and the button counts the choices.
                    if (intentType == 7) {
                        // For example, tapping position 3 and then 5 gives "2/2"; tapping 8 then
                        // adds nothing, and tapping 3 again drops it back to "1/2".
                        if (choosePicture.containsKey(position)) {
                            choosePicture.remove(position)
                            chooseTwoPicUrlList.remove(bean.url)
                            choosePicAdapter!!.setChooseTwoPicture(position, false)
                        } else if (chooseTwoPicUrlList.size < 2) {
                            choosePicture[position] = true
                            chooseTwoPicUrlList.add(bean.url)
                            choosePicAdapter!!.setChooseTwoPicture(position, true)
                        }
                        findViewById<TextView>(R.id.thrhd_vhejq_gbtd)
                            .text = "下一步${chooseTwoPicUrlList.size}/2"
                        adapter.notifyItemChanged(position)
                    } else if (choosePicture.containsKey(position)) {
                        choosePicture.clear()
                        choosePicAdapter!!.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()
                        adapter.notifyItemChanged(position)
                    } else {
                        // Choosing a different photo first clears the old mark, so the whole list
                        // is redrawn in order to repaint the previously chosen cell as well.
                        choosePicture.clear()
                        choosePicAdapter!!.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()
                        choosePicture[position] = true
                        chooseOnePicUrlList.add(bean.url)
                        choosePicAdapter!!.setChooseOnePicture(position, true)
                        adapter.notifyDataSetChanged()
                    }
                }
                R.id.ajisz_vigy_bfdpaj ->  {
                    if(isCameraToGallery){
                        EventBus.getDefault().post("111")
                    }
                    // The camera tile does not touch the current selection; a successful capture
                    // replaces it in onActivityResult.
                    checkCameraPermissionAndTakePhoto()
                }
            }
        }




        loadGGNative(this, findViewById(R.id.rmjoy_ryav_zqyeib))

    }

    private fun checkCameraPermissionAndTakePhoto() {
        // The flag is stored as true on the first call. Both branches then call checkPermissions
        // with the same arguments and open EditTypeActivity from its callback.
        if (!SpUtils.getBoolean("isHomeFragmentReqPer2")){
            SpUtils.set("isHomeFragmentReqPer2", true)
            checkPermissions(this,
                permissionCamera,
                1) {

                            toEditType()

            }
        }else{
            checkPermissions(this,
                permissionCamera,
                1) {

                toEditType()

            }
        }
    }

    private fun toEditType() {
        val intent = Intent(this@PhotoPickActivity, EditTypeActivity::class.java)
        // The result comes back to onActivityResult under TAKEPICTURE and carries the new file's
        // path in the "imageUri" extra.
        intent.putExtra("isTake", true)
        startActivityForResult(intent, TAKEPICTURE)
    }

    /**
     * Rebuilds dataList from scratch: index 0 is always the take-photo cell, followed by the photos in
     * reverse cursor order, so the last rows returned come first.
     */
    fun getSystemPhotoList(context: Context): List<String>? {
        // Selection state in choosePicture and the URL lists is not touched here, so a chosen
        // position keeps its mark across reloads.
        dataList.clear()
        dataList.add(PhotoItem(PhotoItem.TAKE_PHOTO))
        val photoUrls: MutableList<String> = ArrayList()
        val external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cr = context.contentResolver
        //通过ContentResolver获取照片
        val cursor = cr.query(external, null, null, null, null)
        // A null or empty cursor returns null, and dataList then holds only the leading
        // PhotoItem(TAKE_PHOTO).
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val path = cursor.getString(
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                )

                // The text after the last dot, lowercased: "/DCIM/a.JPG" gives "jpg". A path with
                // no dot gives lastIndexOf -1, so the whole path is compared and it fails the
                // check.
                val extension = path.substring(path.lastIndexOf(".") + 1, path.length).lowercase(Locale.getDefault())
                if (extension == "jpg" || extension == "png" || extension == "jpeg" || extension == "bmp") {
                    // Rows whose file no longer exists on disk are skipped, so a stale entry in
                    // the image store never appears in the grid.
                    if (File(path).exists()) {
                        photoUrls.add(path)
                    }
                }
            }
            // The reversed order is applied only to dataList. The returned photoUrls keeps cursor
            // order, and the callers in this class ignore it.
            photoUrls.reversed().forEachIndexed { index, s ->
                dataList.add(PhotoItem(s, PhotoItem.PHOTO))

            }
            choosePicAdapter?.notifyDataSetChanged()
            cursor.close()
            // The cursor is closed on both paths before returning.
            return photoUrls
        }
        cursor?.close()
        return null
    }



    override fun initData() {
        // 返回
        findViewById<ImageView>(R.id.hkqz_cuojqy_nrhnzxw_ftuxf).setOnClickListener{
            finish()
        }
        // 下一步
        val  nextStepCL =findViewById<TextView>(R.id.thrhd_vhejq_gbtd)

        // The next step runs only from inside loadInter's callback, so toNextStep is reached only
        // when that callback is invoked.
        ClickUtils.doubleClick(nextStepCL, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoPickActivity) {
                    toNextStep()
                }
            }
        })
    }


    internal fun toNextStep() {
        // The order of the branches matters. Type 7 is tested before the empty check because it
        // reads chooseTwoPicUrlList. The empty check then guards every later branch that reads
        // chooseOnePicUrlList[0]. A type that matches no branch does nothing.
        when {
            // Type 7 needs two photos: with fewer the tip says so; both go to AgeResultActivity.
            intentType == 7 -> {
                if (chooseTwoPicUrlList.size < 2) {
                    if (faceFusionTipDialog == null) {
                        faceFusionTipDialog = FaceFusionTipDialog(this@PhotoPickActivity)
                    }
                    faceFusionTipDialog!!.show()
                } else {
                    val intentTemp = Intent(this@PhotoPickActivity, AgeResultActivity::class.java)
                    intentTemp.putExtra("type", intentType)
                    intentTemp.putExtra("imageUri", chooseTwoPicUrlList[0])
                    intentTemp.putExtra("imageUri_one", chooseTwoPicUrlList[1])
                    startActivity(intentTemp)
                    // finish() only schedules the activity to close, so the EventBus post below it
                    // still runs.
                    finish()
                    if(isCameraToGallery){
                        EventBus.getDefault().post("111")
                    }
                }
            }
            // Reached for any type other than 7 when no single photo is chosen; it shows a toast
            // and stays on this screen.
            chooseOnePicUrlList.size <= 0 -> {
                ToastUtils.showLong("未选择照片")
            }
            intentType == 4 -> {
                // Type 4 waits for an age from the dialog and adds it as "target_age". This branch
                // makes no EventBus post.
                if (ageSelectDialog == null) {
                    ageSelectDialog = AgeSelectDialog(this@PhotoPickActivity)
                }
                ageSelectDialog!!.setOnSelectButtonListener(object : AgeSelectDialog.OnSelectQuitListener {
                    override fun sure(value: Int) {
                        val intentTemp = Intent(this@PhotoPickActivity, AgeResultActivity::class.java)
                        intentTemp.putExtra("type", intentType)
                        intentTemp.putExtra("imageUri", chooseOnePicUrlList[0])
                        intentTemp.putExtra("target_age", value)
                        startActivity(intentTemp)
                        finish()
                    }
                })
                ageSelectDialog!!.show()

            }
            (intentType == 2) || (intentType == 3) || (intentType == 6) -> {
                val intentTemp = Intent(this@PhotoPickActivity, AgeResultActivity::class.java)
                intentTemp.putExtra("type", intentType)
                intentTemp.putExtra("imageUri", chooseOnePicUrlList[0])
                startActivity(intentTemp)
                finish()
                if(isCameraToGallery){
                    EventBus.getDefault().post("111")
                }
            }

            (intentType == 5) -> {
                val intentTemp = Intent(this@PhotoPickActivity, VideoPreviewActivity::class.java)
                intentTemp.putExtra("type", intentType)
                intentTemp.putExtra("imageUri", chooseOnePicUrlList[0])
                startActivity(intentTemp)
                finish()
                if(isCameraToGallery){
                    EventBus.getDefault().post("111")
                }
            }

            (intentType == 22) ->{
                val intentTemp = Intent(this@PhotoPickActivity, ComicComposeActivity::class.java)
                intentTemp.putExtra("type", intentType)
                intentTemp.putExtra("imageUri", chooseOnePicUrlList[0])
                startActivity(intentTemp)
                finish()
                if(isCameraToGallery){
                    EventBus.getDefault().post("111")
                }
            }

            (intentType == 23)
                    || (intentType == 24)
                    || (intentType == 25)
                    || (intentType == 26)
                    || (intentType == 20)
                    || (intentType == 21)-> {
                val intentTemp = Intent(this@PhotoPickActivity, AgeResultActivity::class.java)
                intentTemp.putExtra("type", intentType)
                intentTemp.putExtra("imageUri", chooseOnePicUrlList[0])
                startActivity(intentTemp)
                finish()
                if(isCameraToGallery){

                    EventBus.getDefault().post("111")
                }
            }

            (intentType == 8) ->{
                val intentTemp = Intent(this@PhotoPickActivity, ComicImageActivity::class.java)
                intentTemp.putExtra("type", intentType)
                intentTemp.putExtra("imageUri", chooseOnePicUrlList[0])
                startActivity(intentTemp)
                finish()
                if(isCameraToGallery){
                    EventBus.getDefault().post("111")
                }
            }

            (intentType == 9) ->{
                val intentTemp = Intent(this@PhotoPickActivity, VideoPreviewActivity::class.java)
                intentTemp.putExtra("type", intentType)
                intentTemp.putExtra("imageUri", chooseOnePicUrlList[0])
                startActivity(intentTemp)
                finish()
                if(isCameraToGallery){
                    EventBus.getDefault().post("111")
                }
            }

            (intentType == 1) -> {

                val intent = Intent(this@PhotoPickActivity, CartoonActivity::class.java)
                intent.putExtra("type", intentType)
                intent.putExtra("imageUri", chooseOnePicUrlList[0])
                startActivity(intent)
                finish()
                if(isCameraToGallery){
                    EventBus.getDefault().post("111")
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Returning from the external-storage management request reloads the list through the
        // callback of checkManagePermissionOnActivityResult.
        if(requestCode == manageExternalStorageRequestCode){
            checkManagePermissionOnActivityResult {
               getSystemPhotoList(this@PhotoPickActivity)
            }
        }

        if (requestCode == TAKEPICTURE && resultCode == Activity.RESULT_OK && data != null) {
            // A RESULT_OK result without the "imageUri" extra is ignored, and the current
            // selection stays as it was.
            val imagePath = data.getStringExtra("imageUri")

            if (imagePath != null) {

                // Skip the MediaStore insert on OPPO and Xiaomi devices running Android 10 or later
                if (Build.MANUFACTURER.uppercase(Locale.getDefault()) != "OPPO" || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (Build.MANUFACTURER.uppercase(Locale.getDefault()) != "XIAOMI" || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // A failed insert is swallowed, so the media scan broadcast and the
                        // selection below still run.
                        try {
                            val values = ContentValues()
                            values.put(MediaStore.Images.Media.DATA, imagePath)
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                            contentResolver.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values
                            )
                        }catch (e:Exception){}

                    }
                }
                // Asks the media scanner to index the new file, so the next image-store query can
                // list it.
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$imagePath")))
                // The no-argument Handler is bound to the looper of the current thread. After 1000
                // ms it reruns the permission check, which reloads the grid when storage access is
                // granted and shows the tip dialog otherwise.
                Handler().postDelayed(Runnable  {
                    checkAndRequestPermission()
                }, 1000)
                // Clears every selection, then marks position 1 as chosen; index 0 is the leading
                // PhotoItem(TAKE_PHOTO) tile and the newest photo is expected to sit right after it.
                choosePicAdapter!!.deleteAllChoosePicture()
                choosePicture.clear()
                chooseTwoPicUrlList.clear()
                chooseOnePicUrlList.clear()
                // The selection is set right away, before the delayed reload, and the reload does
                // not clear it.
                choosePicture[1] = true
                // In type 7 the new photo becomes the first of two, so the button label restarts
                // at one out of two.
                if(intentType==7){
                    chooseTwoPicUrlList.add(imagePath)
                    choosePicAdapter!!.setChooseTwoPicture(1, true)
                    findViewById<TextView>(R.id.thrhd_vhejq_gbtd)
                        .text = "下一步1/2"
                }else{
                    chooseOnePicUrlList.add(imagePath)
                    choosePicAdapter!!.setChooseOnePicture(1, true)
                    findViewById<TextView>(R.id.thrhd_vhejq_gbtd)
                        .text = "下一步"
                }
                // Only the cell at position 1 is redrawn now; the full refresh comes from the
                // delayed reload.
                choosePicAdapter?.notifyItemChanged(1)
            }
        }
    }
}
