/*
 * Runs a CameraX screen that shoots one or several photos, keeps their file paths, and passes them
 * either to PhotoPreviewActivity or back to the calling screen as a Photo result. initView reads
 * the intent through initCamera and asks CameraViewModel for data. startObserve then lays out the
 * screen from the functions and cardTypes LiveData, using contentType and the chosen card type. A
 * small set of shared fields drives takePhoto, takePicture's save callback and toPreview: photos,
 * photoLimit, contentType, isagin, cardType, and which of the single-shot and multi-shot toggles
 * is selected. startCamera binds the preview, capture and analysis use cases to the activity
 * lifecycle; onPause unbinds them and onResume binds them again if camera permission is still
 * held. Any action that would throw away photos already taken is first routed through a
 * confirmation dialog.
 */
package com.weather.home.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCapture.FLASH_MODE_OFF
import androidx.camera.core.ImageCapture.FLASH_MODE_ON
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.module.viewmodel.CameraViewModel
import com.entity.photo.Photo
import com.weather.home.utils.FileHelper
import com.weather.home.base.BaseActivity
import com.weather.home.ui.dialog.PermissionDialog
import com.weather.home.widget.dialog.PermissionTipDialog
import com.weather.home.widget.dialog.PermissionWarningDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.mirezo.ext.checkPermissions
import com.mirezo.ext.loadInter
import com.mirezo.ext.permissionCamera
import com.mirezo.ext.permissionExternal
import com.common.utils.ClickUtils
import com.common.utils.DateUtils
import com.common.utils.PermissionChecker
import com.common.utils.PermissionUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils

import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.properties.Delegates

import org.koin.androidx.viewmodel.ext.android.getViewModel

import com.zj.weather.yaoguang.R

class CameraActivity : BaseActivity<CameraViewModel>() {
    /**
     * Replaced by a new PermissionDialog on every showPermissionDialog call, so the field only
     * holds the most recent one.
     */
    private var permissionDialog: PermissionDialog? = null

    /**
     * Creates the tip dialog only once, so the type given to its constructor is the first
     * caller's; setPermissionTip passes the current type on every call. The confirm listener is
     * set again on each call, and the latest one replaces the earlier one.
     */
    private fun showPermissionTip(type: Int) {
        if (permissionTipDialog === null) permissionTipDialog = PermissionTipDialog(this, type)
        permissionTipDialog?.setOnSelectButtonListener(object : PermissionTipDialog.OnSelectQuitListener {
            override fun sure() {
                // requestEachCombined asks for both storage permissions at once and emits one
                // combined result, which is granted only when every permission in
                // storagePermissions is granted.
                val observable = RxPermissions(this@CameraActivity).requestEachCombined(*storagePermissions)
                observable.subscribe { permission ->
                    if (permission.granted) {
                        loadInter(this@CameraActivity) {}
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // A denial is handled the same way with or without a rationale: the
                        // "isFirstStorage" flag is written to SpUtils and the dialog that hands
                        // off to PermissionUtils.goToSetting is shown.
                        SpUtils.set("isFirstStorage", true)
                        showPermissionDialog()
                    } else {
                        SpUtils.set("isFirstStorage", true)
                        showPermissionDialog()
                    }
                }
            }
        })
        permissionTipDialog?.setPermissionTip(type)
        permissionTipDialog?.show()
    }

    /**
     * Built fresh with type 2 on every call, and its confirm hands off to
     * PermissionUtils.goToSetting for this activity.
     */
    private fun showPermissionDialog() {
        permissionDialog = PermissionDialog(this, 2)

        permissionDialog?.setOnSelectButtonListener(object : PermissionDialog.OnSelectQuitListener {
            override fun sure() {
                PermissionUtils.goToSetting(this@CameraActivity)
            }
        })

        permissionDialog?.show()

    }

    /**
     * Holds the absolute paths of photos saved in this session, in shot order. resetSession and
     * the discard confirm assign a new empty list instead of clearing this one, so a list already
     * handed to a Photo is left as it was.
     */
    private var photos = mutableListOf<String>()
    /**
     * Created on first use but attached to the RecyclerView only when the cardTypes LiveData
     * delivers a list in startObserve.
     */
    private val mAdapter by lazy {
        CardTypeAdapter(this@CameraActivity)
    }
    /**
     * Checks the limit only in multi-shot mode, where the RadioButton is selected. In single-shot
     * mode every tap goes straight to takePicture, whose save callback opens the preview after
     * each shot. Example: with photoLimit 20 and 20 paths held, the tap shows the limit toast,
     * hides the ycsw panel and returns without shooting.
     */
    private fun takePhoto() {
        if (findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw).isSelected) {
            // Blocks further shots once photoLimit photos are held.
            if (photos.size == photoLimit) {
                findViewById<LinearLayout>(R.id.ycsw_ujqyx_ewpiak_jzvz).visibility = View.GONE
                ToastUtils.showShort("最多支持拍摄${photoLimit}张")
                return
            }
        }

        takePicture()
    }

    /**
     * The type code picks the action. 0 switches to tabPosition, 1 turns on single-shot mode, 2
     * turns on multi-shot mode, and 3 comes from the ayuz_pujzg_ecjlo click. Any other value
     * finishes the activity; the close button and back press both pass 4. When photos are held the
     * action waits for confirmation and first discards them; with no photos the same action runs
     * at once.
     */
    private fun showCommonTipDialog(type: Int, tabPosition: Int = 0) {
        if (photos.size > 0) {
            // The dialog is created once, so its constructor message matches the first type seen.
            // The listeners are set again on every call, so the confirm closure always uses the
            // current type and tabPosition.
            if (commonTipDialog == null) {
                commonTipDialog = ConfirmDialog(
                    this,
                    "提示",
                    if (type == 0) "切换将放弃已拍摄页面，确定切换吗？" else "返回将放弃已拍摄页面，确认返回吗？"
                )
            }
            commonTipDialog?.setConfirmListen(object : ConfirmDialog.OnClickListen {
                override fun onClickConfirm() {
                    // Confirming discards the session's photos by swapping in a new empty list
                    // before the chosen action runs.
                    photos = mutableListOf()
                    findViewById<FrameLayout>(R.id.bvv_ruqqfe_wqlp_oixpkes).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.bvv_ruqqfe_wqlp_oixpkes).visibility = View.INVISIBLE
                    if (type == 1 || type == 2) {
                        updateSingleType(type)
                        ToastUtils.showShort(if (type == 1) "启用单张拍摄" else "启用多张拍摄")
                    } else if (type == 3) {
                        // resetSession clears the session; for contentType 1 it also applies the
                        // card mode again. The multi-shot toggle is then selected and the bhl
                        // panel hidden.
                        resetSession()
                        findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw).isSelected = true
                        findViewById<LinearLayout>(R.id.bhl_thoeoio_gdorixd_vyxah).visibility = View.GONE

                    } else if (type == 0) {
                        // contentType must be written before resetSession and showFunction,
                        // because both branch on it.
                        contentType = tabPosition
                        resetSession()
                        showFunction(tabPosition)
                    } else {
                        finish()
                    }
                }
            })

            commonTipDialog?.setCancelListen(object : ConfirmDialog.OnCancelClickListen {
                override fun onCancelClick() {
                }
            })
            commonTipDialog?.show()
            // Called after show on every call. Type 0 gets the switch wording and every other type
            // gets the return wording.
            commonTipDialog?.setMessage(if (type != 0) "返回将放弃已拍摄页面，确认返回吗？" else "切换将放弃已拍摄页面，确定切换吗？")


        } else if (type == 1 || type == 2) {
            updateSingleType(type)
            ToastUtils.showShort(if (type == 1) "启用单张拍摄" else "启用多张拍摄")
        } else if (type == 3) {
            resetSession()
            findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw).isSelected = true
            findViewById<LinearLayout>(R.id.bhl_thoeoio_gdorixd_vyxah).visibility = View.GONE

        } else if (type == 0) {
            contentType = tabPosition
            resetSession()
            showFunction(tabPosition)
        } else finish()

    }


    /**
     * cardType is the card type picked from the list, or taken from the intent when isagin is
     * nonzero. resetSession, takePicture's card checks and toPreview all read it.
     */
    private var cardTipDialog: ConfirmDialog? = null
    private var cardType: String? = null
    /**
     * Stores the type before the dialog appears, so cardType changes even if the dialog is
     * dismissed without confirming. On confirm, resetSession(isShowBack = true) runs; with
     * contentType 1 that calls showCardMode for this type. The bhl panel and the ayuz view are
     * then shown.
     */
    private fun showTakeCardTipDialog(type: String) {
        cardType = type
        if (cardTipDialog == null) cardTipDialog =
            ConfirmDialog(this, "", "与打印A4纸扫描相同，可直接用于开户申请、事务办理", false, "开始制作")
        cardTipDialog?.setConfirmListen(object : ConfirmDialog.OnClickListen {
            override fun onClickConfirm() {
                resetSession(isShowBack = true)
                findViewById<LinearLayout>(R.id.bhl_thoeoio_gdorixd_vyxah).visibility = View.VISIBLE
                findViewById<TextView>(R.id.ayuz_pujzg_ecjlo).visibility = View.VISIBLE
            }
        })
        cardTipDialog?.show()


    }

    /**
     * Switches the layout to card shooting: multi-shot selected, the card list shown and the bvv
     * frame hidden. applyCardType then sets the photo limit and the outline image. isShowBack
     * picks VISIBLE or INVISIBLE for the ayuz view; with INVISIBLE it still keeps its space in the
     * layout.
     */
    private fun showCardMode(type: String, isShowBack: Boolean = true) {
        findViewById<TextView>(R.id.wibcg_pdbk_wywt_gcetepf).isSelected = false
        findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw).isSelected = true
        if (isShowBack) {
            findViewById<TextView>(R.id.ayuz_pujzg_ecjlo).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.ayuz_pujzg_ecjlo).visibility = View.INVISIBLE
        }
        findViewById<TextView>(R.id.jzigp_woia_qswagav).visibility = View.GONE
        findViewById<TextView>(R.id.qxmu_acxpnc_erlat).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.bvv_ruqqfe_wqlp_oixpkes).visibility = View.GONE
        findViewById<RecyclerView>(R.id.bwyts_mckzp_eqdct).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.bhl_thoeoio_gdorixd_vyxah).visibility = View.VISIBLE
        findViewById<TextView>(R.id.rlew_zhspgcf_zucf).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ycsw_ujqyx_ewpiak_jzvz).visibility = View.GONE
        applyCardType(type)
    }

    // Sets the photo limit and the outline image for the chosen card type
    private fun applyCardType(type: String) {
        // The two-photo types and "身份证" allow 2 shots, and every other listed type allows 20. An
        // unknown type keeps the previous photoLimit.
        when (type) {
            "卡证(双拼)" -> {
                photoLimit = 2
                // Of all the listed types, only "卡证(双拼)" shows the pbxv counter view; every other
                // type hides it.
                findViewById<TextView>(R.id.pbxv_ekttjw_ttjhorz_yqprf).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ucind_uwxrkkl_jvnav_rpph).setImageResource(R.mipmap.oqro_kmobb)
            }
            "卡证" -> {
                photoLimit = 20
                findViewById<TextView>(R.id.pbxv_ekttjw_ttjhorz_yqprf).visibility = View.GONE
                findViewById<ImageView>(R.id.ucind_uwxrkkl_jvnav_rpph).setImageResource(R.mipmap.oqro_kmobb)
            }
            "护照" -> {
                photoLimit = 20
                findViewById<TextView>(R.id.pbxv_ekttjw_ttjhorz_yqprf).visibility = View.GONE
                findViewById<ImageView>(R.id.ucind_uwxrkkl_jvnav_rpph).setImageResource(R.mipmap.jzfq_ubcr)
            }
            "户口本" -> {
                photoLimit = 20
                findViewById<TextView>(R.id.pbxv_ekttjw_ttjhorz_yqprf).visibility = View.GONE
                findViewById<ImageView>(R.id.ucind_uwxrkkl_jvnav_rpph).setImageResource(R.mipmap.oqro_kmobb)
            }
            "行驶证" -> {
                photoLimit = 20
                findViewById<TextView>(R.id.pbxv_ekttjw_ttjhorz_yqprf).visibility = View.GONE
                findViewById<ImageView>(R.id.ucind_uwxrkkl_jvnav_rpph).setImageResource(R.mipmap.jswnn_kebvsds)
            }
            "身份证" -> {
                photoLimit = 2
                findViewById<TextView>(R.id.pbxv_ekttjw_ttjhorz_yqprf).visibility = View.GONE
                findViewById<ImageView>(R.id.ucind_uwxrkkl_jvnav_rpph).setImageResource(R.mipmap.oqui_hara_ljela)
            }
            "银行卡" -> {
                photoLimit = 20
                findViewById<TextView>(R.id.pbxv_ekttjw_ttjhorz_yqprf).visibility = View.GONE
                findViewById<ImageView>(R.id.ucind_uwxrkkl_jvnav_rpph).setImageResource(R.mipmap.wjrgyf_dmprfp)
            }
            "驾驶证" -> {
                photoLimit = 20
                findViewById<TextView>(R.id.pbxv_ekttjw_ttjhorz_yqprf).visibility = View.GONE
                findViewById<ImageView>(R.id.ucind_uwxrkkl_jvnav_rpph).setImageResource(R.mipmap.jswnn_kebvsds)
            }
            "户口本(双拼)" -> {
                photoLimit = 2
                findViewById<TextView>(R.id.pbxv_ekttjw_ttjhorz_yqprf).visibility = View.GONE
                findViewById<ImageView>(R.id.ucind_uwxrkkl_jvnav_rpph).setImageResource(R.mipmap.fajkpv_afkolg)
            }
        }
        // isagin 1 forces single-shot mode and hides the multi-shot panel, whatever the card type.
        if (isagin == 1) {
            findViewById<LinearLayout>(R.id.ycsw_ujqyx_ewpiak_jzvz).visibility = View.GONE
            findViewById<TextView>(R.id.wibcg_pdbk_wywt_gcetepf).isSelected = true
            findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw).isSelected = false
        }
        // Any nonzero isagin replaces the per-type limit with isSelectorqNumber from the intent.
        // Example: isagin 2, isSelectorqNumber 5 and type "身份证" end with photoLimit 5 instead of
        // 2.
        if (isagin != 0) {
            photoLimit = isSelectorqNumber
        }
    }

    /**
     * contentType selects the shooting function. showFunction gives 0, 1 and 2 their own layouts,
     * and toPreview maps 0 to 11 to a label. isagin comes from the intent; when it is nonzero,
     * results go back to the caller through setResult(601) instead of opening
     * PhotoPreviewActivity. isSelectorqNumber is the photo limit used whenever isagin is nonzero.
     */
    private var contentType = 0
    private var isagin = 0
    private var isSelectorqNumber = 0
    override fun initView(savedInstanceState: Bundle?) {
        val toolbar = findViewById<View>(R.id.gfln_huumvsp_yzsb_dnae)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        SpUtils.set("calculate", true)
        // initCamera reads contentType and isagin from the intent, so it must run before they are
        // passed to the view model.
        initCamera()
        // The view model answers through the functions LiveData, which startObserve turns into a
        // showFunction call.
        mViewModel.getFunctionData(isagin, contentType)

        // The close button shares the back-press path, code 4: it confirms first when photos are
        // held and otherwise finishes.
        findViewById<ImageView>(R.id.fmh_ifiksi_hfjdlu_fbicqt).setOnClickListener {
            showCommonTipDialog(4)
        }
        findViewById<ImageView>(R.id.iqfll_fbuy_aeujab).setSelected(false)
        findViewById<ImageView>(R.id.iqfll_fbuy_aeujab).setOnClickListener {
            loadInter(this@CameraActivity) {}
        }
        // The flash button's selected state mirrors whether flash is on. Assigning flashMode
        // pushes the new mode to imageCapture through the observable delegate, and startCamera
        // reads flashMode when it builds a new ImageCapture, so the choice survives a rebind.
        findViewById<ImageView>(R.id.ucsvf_gbcj_gzai).setOnClickListener {
            //点是开灯关灯
            loadInter(this@CameraActivity) {
                val flashView = findViewById<ImageView>(R.id.ucsvf_gbcj_gzai)
                // The new mode comes from the state before the flip: a selected button (flash on)
                // yields FLASH_MODE_OFF, and the flip then deselects it.
                flashMode = if (flashView.isSelected) FLASH_MODE_OFF else FLASH_MODE_ON
                flashView.isSelected = !flashView.isSelected
            }
        }

        findViewById<TextView>(R.id.wibcg_pdbk_wywt_gcetepf).setOnClickListener {
            loadInter(this@CameraActivity) {
                showCommonTipDialog(1)
            }
        }
        findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw).setOnClickListener {
            loadInter(this@CameraActivity) {
                showCommonTipDialog(2)
            }
        }

        // Asks PermissionChecker with type 2 whether the needed permission is held; if not, the
        // storage tip dialog is shown with type 0.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.jzigp_woia_qswagav), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                val permissionGranted = PermissionChecker(
                    this@CameraActivity,
                    2
                ).checkPermission()
                if (permissionGranted) {
                    loadInter(this@CameraActivity) {}
                } else {
                    showPermissionTip(0)
                }
            }
        })
        // The permission check goes through the checkPermissions extension with permissionExternal
        // and code 2; loadInter is called only from its callback.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.qxmu_acxpnc_erlat), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkPermissions(this@CameraActivity, permissionExternal, 2) {
                    loadInter(this@CameraActivity) {}
                }
            }
        })
        //稍后预览
        ClickUtils.doubleClick(findViewById<TextView>(R.id.brvtu_jqrbfq_rcjir_wtuyfe), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Sends the photos gathered so far to toPreview without waiting for the limit.
                toPreview()
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.ayuz_pujzg_ecjlo), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Code 3: confirms when photos are held, then resets the session and selects the
                // multi-shot toggle.
                showCommonTipDialog(3)
            }
        })
        // 拍卡片
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.gux_eajyjz_jokkrve_poxyfo), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Shutter button. With camera permission it goes to takePhoto. Without it, the
                // permission request's callback only starts the camera, so taking a photo needs
                // another tap.
                val permissionGranted = ContextCompat.checkSelfPermission(
                    this@CameraActivity,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
                if (permissionGranted) {
                    takePhoto()
                } else {
                    checkPermissions(this@CameraActivity, permissionCamera, 1) {
                        startCamera()
                    }
                }
            }
        })
        // Highlights the tapped card type in the adapter and opens the tip dialog for it. The
        // item's type must be non-null, or the !! throws.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.lxbpe_mntzesr_tqkq -> {
                    loadInter(this@CameraActivity) {
                        mAdapter.updateItem(position)
                        showTakeCardTipDialog(mAdapter.data[position].type!!)
                    }
                }
            }
        }
    }

    override fun initData() {
    }

    override fun initVM(): CameraViewModel {
        // Gets the CameraViewModel through Koin's getViewModel for this activity.
        return getViewModel()
    }

    override fun setLayoutId(): Int = R.layout.xsstq_pxkxx_ltadbgq

    /**
     * Any non-null functions value leads to showFunction, which lays out the screen from
     * contentType alone. Only contentType 1 then asks for card types, which arrive through
     * cardTypes below.
     */
    override fun startObserve() {
        mViewModel.functions.observe(this) {
            it?.run {
                showFunction(-1)
            }
        }
        mViewModel.cardTypes.observe(this) {
            it?.let {
                findViewById<RecyclerView>(R.id.bwyts_mckzp_eqdct).adapter = mAdapter
                mAdapter.setNewInstance(it)
                // With isagin 0, the first list entry's type opens the tip dialog, so the list
                // must hold at least one item or data[0] throws.
                if (isagin == 0) {
                    val type = mAdapter.data[0].type
                    showTakeCardTipDialog(type!!)
                } else {
                    // When cardType came from the intent, it is mapped to a list position,
                    // highlighted, and its card mode shown without the back view. Example: "护照"
                    // maps to 4, while "银行卡" and any unlisted type both map to 0.
                    cardType?.let {
                        val index = when (it) {
                            "身份证" -> 1
                            "户口本" -> 2
                            "户口本(双拼)" -> 3
                            "护照" -> 4
                            "驾驶证" -> 5
                            "行驶证" -> 6
                            "卡证" -> 7
                            "卡证(双拼)" -> 8
                            "银行卡" -> 0
                            else -> 0
                        }
                        mAdapter.updateItem(index)
                        showCardMode(it, false)
                    }
                }
            }
        }
    }

    private var isLoad = false
    /**
     * Stays -1 until the runnable posted in initCamera reads the preview's display id. Android
     * display ids are never -1, so until then displayListener matches no display.
     */
    private var displayId: Int = -1
    /**
     * A single worker thread that runs capture callbacks and the image analyzer. initCamera
     * creates it and onDestroy shuts it down, so initCamera must run before any capture.
     */
    private lateinit var cameraExecutor: ExecutorService
    private var imageCapture: ImageCapture? = null
    private var preview: Preview? = null
    private val displayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager

    }
    /**
     * Set when startCamera's provider future completes. onPause only unbinds and sets isPaused
     * when this is non-null.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var lastTabPosition = 0
    /**
     * Each getTabView call appends its TextView here. addTab drops the inflated view and keeps
     * only this list entry.
     */
    var tabNames = mutableListOf<TextView>()
    fun addTab(tab: String) {
        getTabView(tab)
    }

    fun getTabView(text: String): View {
        // The layout is inflated with a null parent, so its root layout params are not applied
        // until the caller adds the view to a container.
        val view = LayoutInflater.from(this).inflate(R.layout.jwddlwl_waydfq_pmrg, null)
        val tv = view.findViewById<TextView>(R.id.dau_jyua_wmuvn_qhkrmap)
        tabNames.add(tv)
        tv.text = text
        return view
    }

    /**
     * Keeps imageCapture's target rotation in step with the display. It acts only for the display
     * shown by the PreviewView, and only once that view is attached to a display.
     */
    private val displayListener: DisplayManager.DisplayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {
        }

        override fun onDisplayChanged(displayId: Int) {
            findViewById<PreviewView>(R.id.vjpe_cieul_cdsqy_wfkubw)?.let { view ->
                if (displayId == this@CameraActivity.displayId && view.display != null) {
                    imageCapture?.targetRotation = view.display.rotation
                }
            } ?: Unit
        }

        override fun onDisplayRemoved(displayId: Int) {
        }
    }
    /**
     * Each assignment, even one with the same value, forwards the mode to imageCapture. If no
     * camera is bound yet, imageCapture is null and the forward is skipped.
     */
    private var flashMode: Int by Delegates.observable(FLASH_MODE_OFF) { _, _, newValue ->
        imageCapture?.flashMode = newValue
    }

    /**
     * Reads the intent extras with 0 as the default; cardType is read only when isagin is nonzero.
     * It then creates the executor, registers displayListener and sets the flash off. The camera
     * starts only if permission is already granted.
     */
    private fun initCamera() {
        findViewById<TextView>(R.id.wibcg_pdbk_wywt_gcetepf).isSelected = true
        findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw).isSelected = false
        intent?.let { intentData ->
            contentType = intentData.getIntExtra("contentType", 0)
            isagin = intentData.getIntExtra("isagin", 0)
            isSelectorqNumber = intentData.getIntExtra("isSelectorqNumber", 0)
            if (isagin != 0) {
                cardType = intentData.getStringExtra("cardType")
            }
            lastTabPosition = contentType

        }
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)
        flashMode = FLASH_MODE_OFF
        // A view has no display until it is attached and laid out, so reading the display id is
        // posted to run after layout.
        findViewById<PreviewView>(R.id.vjpe_cieul_cdsqy_wfkubw).post {
            displayId = findViewById<PreviewView>(R.id.vjpe_cieul_cdsqy_wfkubw).display.displayId
        }
        if (isagin != 0) {
            // Sets the limit early from the intent; showFunction and applyCardType set it again
            // once layout data arrives.
            photoLimit = isSelectorqNumber
        }
        if (contentType == 0) {
            findViewById<LinearLayout>(R.id.ycsw_ujqyx_ewpiak_jzvz).isVisible = true
        }
        val permissionGranted = ContextCompat.checkSelfPermission(
            this@CameraActivity, Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED

        // Without permission nothing starts here; the shutter button and the 799 settings return
        // are the paths that start the camera later.
        if (permissionGranted) startCamera()

    }


    @SuppressLint("InlinedApi", "RestrictedApi")
    private fun toPreview(qr: String? = null) {
        isResume = false
        if (isagin != 0) {
            var photo = Photo(photos)
            val intent = Intent()
            intent.putExtra("photos", photo)
            setResult(601, intent)
            finish()
        } else {
            var time = System.currentTimeMillis()
            var type = when (contentType) {
                0 -> "文件扫描"
                1 -> "证件扫描"
                2 -> "文字识别"
                3 -> "红酒识别"
                4 -> "试卷分析"
                5 -> "格式转换"
                7 -> "车辆合格证识别"
                8 -> "地标识别"
                9 -> "车型识别"
                10 -> "印章识别"
                11 -> "营业执照核验"
                else -> ""
            }
            loadInter(this) {
                var photo = Photo(photos, type, type + DateUtils.convertMsToDate(time), cardType ?: "", 0, time)
                // resetSession assigns a new list rather than clearing the old one, so the Photo
                // just built keeps every path.
                resetSession()
                startActivityForResult(
                    Intent(this, PhotoPreviewActivity::class.java)
                        .putExtra("photos", photo)
                        .putExtra("contentType", contentType)
                        .putExtra("cardType", cardType),
                    998
                )
            }
        }

    }

    /**
     * 重置状态
     */
    private fun resetSession(isShowBack: Boolean = false) {
        photos = mutableListOf<String>()
        if (findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw).isSelected) {
            findViewById<FrameLayout>(R.id.bvv_ruqqfe_wqlp_oixpkes).visibility = View.INVISIBLE
            showMorePhoto()
        }
        findViewById<TextView>(R.id.rlew_zhspgcf_zucf).visibility = View.GONE
        findViewById<FrameLayout>(R.id.bvv_ruqqfe_wqlp_oixpkes).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.wibcg_pdbk_wywt_gcetepf).isSelected = true
        findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw).isSelected = false
        findViewById<TextView>(R.id.wibcg_pdbk_wywt_gcetepf)
            .setTextColor(resources.getColor(R.color.nvb_vgjlr_uefbme_ccfjoxe))
        findViewById<TextView>(R.id.wibcg_pdbk_wywt_gcetepf).setBackgroundResource(R.drawable.dfoaqf_sgdnr)
        findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw)
            .setTextColor(resources.getColor(R.color.fci_ydhreas_wyulu))
        findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw)
            .setBackgroundResource(R.color.sbua_esyrbuq_pfhz_xhdc)
        findViewById<TextView>(R.id.wibcg_pdbk_wywt_gcetepf).visibility = View.VISIBLE
        findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw).visibility = View.VISIBLE
        if (contentType == 1) {
            findViewById<TextView>(R.id.pbxv_ekttjw_ttjhorz_yqprf).text = "0/2"
            findViewById<TextView>(R.id.pbxv_ekttjw_ttjhorz_yqprf).visibility = View.GONE
            cardType?.let { showCardMode(it, isShowBack) }
            findViewById<FrameLayout>(R.id.bvv_ruqqfe_wqlp_oixpkes).visibility = View.GONE
            findViewById<RecyclerView>(R.id.bwyts_mckzp_eqdct).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.bhl_thoeoio_gdorixd_vyxah).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ycsw_ujqyx_ewpiak_jzvz).visibility = View.GONE
        }
    }

    /**
     * Sets the counter to the number of held photos and loads the newest path into the thumbnail
     * with Glide. With an empty list the thumbnail keeps its previous image.
     */
    private fun showMorePhoto() {
        findViewById<TextView>(R.id.rimaa_efpw_lkalka_hfysz).text = photos.size.toString()
        if (photos.size > 0) {
            Glide.with(this@CameraActivity).load(photos[photos.size - 1])
                .into(findViewById<ImageView>(R.id.jktur_xztp_vpgukw_htcg))
        }
    }

    /**
     * Lays out the screen by contentType. Case 0 uses limit 20 only when isagin is 0, and
     * otherwise isSelectorqNumber. Case 1 shows the card list and the ohmhw area and asks the view
     * model for card types. Case 2 and all others use limit 20 whenever isagin is not 1, so isagin
     * 2 still gets 20 there. The final case hides the ycsw panel in both branches.
     */
    private fun showFunction(tabPosition: Int) {
        when (contentType) {
            0 -> {
                findViewById<ImageView>(R.id.ucsvf_gbcj_gzai).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iqfll_fbuy_aeujab).isVisible = true
                findViewById<FrameLayout>(R.id.bvv_ruqqfe_wqlp_oixpkes).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.bhl_thoeoio_gdorixd_vyxah).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.bwyts_mckzp_eqdct).visibility = View.GONE
                findViewById<TextView>(R.id.ayuz_pujzg_ecjlo).visibility = View.GONE
                findViewById<TextView>(R.id.jzigp_woia_qswagav).visibility = View.VISIBLE
                findViewById<TextView>(R.id.qxmu_acxpnc_erlat).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.ohmhw_wohj_coih).visibility = View.GONE
                findViewById<LinearLayout>(R.id.wstmp_jmzpczs_bmklj).setBackgroundColor(resources.getColor(R.color.fci_ydhreas_wyulu))
                if (isagin == 0) {
                    photoLimit = 20
                    findViewById<LinearLayout>(R.id.ycsw_ujqyx_ewpiak_jzvz).visibility = View.VISIBLE
                } else {
                    photoLimit = isSelectorqNumber
                    if (isagin == 1) {
                        findViewById<LinearLayout>(R.id.ycsw_ujqyx_ewpiak_jzvz).visibility = View.GONE
                        findViewById<TextView>(R.id.wibcg_pdbk_wywt_gcetepf).isSelected = true
                        findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw).isSelected = false
                    } else {
                        findViewById<LinearLayout>(R.id.ycsw_ujqyx_ewpiak_jzvz).visibility = View.VISIBLE
                    }
                }
            }
            1 -> {
                findViewById<ImageView>(R.id.ucsvf_gbcj_gzai).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iqfll_fbuy_aeujab).isVisible = true
                findViewById<FrameLayout>(R.id.bvv_ruqqfe_wqlp_oixpkes).visibility = View.INVISIBLE
                findViewById<RecyclerView>(R.id.bwyts_mckzp_eqdct).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.bhl_thoeoio_gdorixd_vyxah).visibility = View.GONE
                findViewById<TextView>(R.id.ayuz_pujzg_ecjlo).visibility = View.GONE
                findViewById<TextView>(R.id.jzigp_woia_qswagav).visibility = View.VISIBLE
                findViewById<TextView>(R.id.qxmu_acxpnc_erlat).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.ohmhw_wohj_coih).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.wstmp_jmzpczs_bmklj).setBackgroundColor(resources.getColor(R.color.aks_czmej_uqzd))
                mViewModel.getCardType()
            }
            2 -> {
                findViewById<ImageView>(R.id.ucsvf_gbcj_gzai).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iqfll_fbuy_aeujab).isVisible = true
                findViewById<FrameLayout>(R.id.bvv_ruqqfe_wqlp_oixpkes).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.bhl_thoeoio_gdorixd_vyxah).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.bwyts_mckzp_eqdct).visibility = View.GONE
                findViewById<TextView>(R.id.ayuz_pujzg_ecjlo).visibility = View.GONE
                findViewById<TextView>(R.id.jzigp_woia_qswagav).visibility = View.VISIBLE
                findViewById<TextView>(R.id.qxmu_acxpnc_erlat).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.ohmhw_wohj_coih).visibility = View.GONE
                findViewById<LinearLayout>(R.id.wstmp_jmzpczs_bmklj).setBackgroundColor(resources.getColor(R.color.fci_ydhreas_wyulu))
                if (isagin != 1) {
                    photoLimit = 20
                    findViewById<LinearLayout>(R.id.ycsw_ujqyx_ewpiak_jzvz).visibility = View.VISIBLE
                } else {
                    photoLimit = isSelectorqNumber
                    findViewById<LinearLayout>(R.id.ycsw_ujqyx_ewpiak_jzvz).visibility = View.GONE
                    findViewById<TextView>(R.id.wibcg_pdbk_wywt_gcetepf).isSelected = true
                    findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw).isSelected = false
                }
            }
            else -> {
                findViewById<ImageView>(R.id.ucsvf_gbcj_gzai).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iqfll_fbuy_aeujab).isVisible = true
                findViewById<FrameLayout>(R.id.bvv_ruqqfe_wqlp_oixpkes).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.bhl_thoeoio_gdorixd_vyxah).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.bwyts_mckzp_eqdct).visibility = View.GONE
                findViewById<TextView>(R.id.ayuz_pujzg_ecjlo).visibility = View.GONE
                findViewById<TextView>(R.id.jzigp_woia_qswagav).visibility = View.VISIBLE
                findViewById<TextView>(R.id.qxmu_acxpnc_erlat).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.ohmhw_wohj_coih).visibility = View.GONE
                findViewById<LinearLayout>(R.id.wstmp_jmzpczs_bmklj).setBackgroundColor(resources.getColor(R.color.fci_ydhreas_wyulu))
                if (isagin != 1) {
                    photoLimit = 20
                    findViewById<LinearLayout>(R.id.ycsw_ujqyx_ewpiak_jzvz).visibility = View.GONE
                } else {
                    photoLimit = isSelectorqNumber
                    findViewById<LinearLayout>(R.id.ycsw_ujqyx_ewpiak_jzvz).visibility = View.GONE
                    findViewById<TextView>(R.id.wibcg_pdbk_wywt_gcetepf).isSelected = true
                    findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw).isSelected = false
                }

            }
        }
    }

    /**
     * Compared with photos.size using == after each add in takePicture and before each multi-shot
     * tap in takePhoto. applyCardType, showFunction and initCamera each set it.
     */
    var photoLimit = 20
    /**
     * These storage permissions are requested together from showPermissionTip.
     */
    val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * Set only when onPause actually unbinds a provider, so onResume binds again only after a real
     * unbind.
     */
    private var isPaused = false
    /**
     * A Photo returned under request 700 with result 701 goes back to the caller when isagin is
     * nonzero. Otherwise it is forwarded to PhotoPreviewActivity with request 998 and the session
     * is reset.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // 799 returns from the app settings page opened in showWarningDialog. Camera permission
            // is checked again, and the camera starts if it is granted.
            if (requestCode == 799) {
                checkPermissions(this@CameraActivity, permissionCamera, 1) {
                    startCamera()
                }
            }
            if (requestCode == 700
                && resultCode == 701
                && data != null
            ) {
                // If this cast or any other step in the method throws, the outer catch takes it,
                // and the result-code checks below are skipped.
                val photo = data.getParcelableExtra<Parcelable>("photos") as Photo
                if (isagin != 0) {
                    val intent = Intent()
                    intent.putExtra("photos", photo)
                    setResult(601, intent)
                    finish()
                } else {
                    startActivityForResult(
                        Intent(this, PhotoPreviewActivity::class.java).putExtra("photos", photo)
                            .putExtra("contentType", contentType).putExtra("cardType", cardType), 998
                    )
                    resetSession()
                }
            }
            // Result 999 closes this screen only for the listed content types; 0, 1, 6 and
            // unlisted values keep it open.
            if (resultCode == 999) {
                when (contentType) {
                    2,
                    3,
                    4,
                    5, 7,
                    8,
                    9,
                    10,
                    11,
                    -> finish()
                }
            }
            // Result 599 finishes the activity whatever contentType is.
            if (resultCode == 599) {
                finish()
            }
        } catch (e: Exception) {

        }
    }

    @SuppressLint("RestrictedApi")
    private fun takePicture() {
        // startCamera must have bound the camera first. Until then imageCapture is null, and the
        // tap only starts the camera; another tap shoots.
        val imageCapture = imageCapture ?: return startCamera()
        val metadata = ImageCapture.Metadata().apply {
            isReversedHorizontal = false   //反射左右
        }
        // Each file is named after the current time in milliseconds and placed at the location
        // FileHelper.getSaveFile returns for this activity.
        val file = FileHelper.getSaveFile(this@CameraActivity, System.currentTimeMillis().toString() + ".png")
        val outputOptions = ImageCapture.OutputFileOptions.Builder(file)
            .setMetadata(metadata)
            .build()
        // The save callbacks run on cameraExecutor's thread, so every change to photos and the
        // views is moved to the UI thread.
        imageCapture.takePicture(outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            // A failed capture is only logged; photos and the layout are left unchanged.
            override fun onError(exception: ImageCaptureException) {
                Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
                exception.printStackTrace()
            }

            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                runOnUiThread {
                    photos.add(file.absolutePath)
                    // Single mode previews after every shot. Multi mode previews once the count
                    // reaches photoLimit; for example, with photoLimit 2 the second saved photo
                    // opens the preview.
                    if ((photos.size == photoLimit) || findViewById<TextView>(R.id.wibcg_pdbk_wywt_gcetepf).isSelected) {
                        toPreview()
                        if (contentType == 1) {
                            findViewById<LinearLayout>(R.id.ycsw_ujqyx_ewpiak_jzvz).visibility = View.GONE
                        }


                    } else {
                        findViewById<TextView>(R.id.rlew_zhspgcf_zucf).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.wibcg_pdbk_wywt_gcetepf).visibility = View.GONE
                        findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.bvv_ruqqfe_wqlp_oixpkes).visibility = View.VISIBLE
                        // Card-mode steps in multi-shot. This branch is reached only when
                        // photos.size differs from photoLimit, for example when a nonzero isagin
                        // set the limit from the intent. For two-part types the second photo opens
                        // the preview. The first photo changes the outline image, or shows the 1/2
                        // counter for "卡证(双拼)".
                        if (contentType == 1) {
                            findViewById<TextView>(R.id.qxmu_acxpnc_erlat).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ycsw_ujqyx_ewpiak_jzvz).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.pbxv_ekttjw_ttjhorz_yqprf).text = "0/2"
                            findViewById<TextView>(R.id.pbxv_ekttjw_ttjhorz_yqprf).visibility = View.GONE
                            if ((cardType.equals("身份证") || cardType.equals("户口本(双拼)") || cardType.equals("卡证(双拼)")) && photos.size == 2
                            ) {
                                toPreview()
                            } else if (cardType.equals("身份证") && photos.size == 1) {
                                findViewById<ImageView>(R.id.ucind_uwxrkkl_jvnav_rpph).setImageResource(R.mipmap.smjrh_gdlsk)
                            } else if (cardType.equals("户口本(双拼)") && photos.size == 1) {
                                findViewById<ImageView>(R.id.ucind_uwxrkkl_jvnav_rpph).setImageResource(R.mipmap.nzlnhwx_afduhza_jtwxjau)
                            } else if (cardType.equals("卡证(双拼)") && photos.size == 1) {
                                findViewById<TextView>(R.id.pbxv_ekttjw_ttjhorz_yqprf).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.pbxv_ekttjw_ttjhorz_yqprf).text = "1/2"
                            }
                        }
                        // Refreshes the counter and thumbnail after every multi-shot photo that
                        // does not open the preview.
                        showMorePhoto()
                    }
                }
            }
        })
    }

    /**
     * Fetches the camera provider asynchronously, and the listener runs on the main executor so it
     * can touch views. An interrupted or failed fetch shows a toast and returns without binding.
     */
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            cameraProvider = try {
                cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            } catch (e: ExecutionException) {
                Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            }
            // Before the preview is attached to a display there is no rotation to read, so 0 is
            // used.
            val rotation = if (findViewById<PreviewView>(R.id.vjpe_cieul_cdsqy_wfkubw).display != null) findViewById<PreviewView>(
                R.id.vjpe_cieul_cdsqy_wfkubw
            ).display.rotation else 0

            var cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
            val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")
            // Preview, capture and analysis all ask for 1080x1920 at the same rotation; CameraX
            // may pick the closest size the device supports.
            preview = Preview.Builder().setTargetRotation(rotation).setTargetResolution(Size(1080, 1920)).build()

            imageCapture =
                ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY).setFlashMode(flashMode)
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920))
                    .build()
            val imageAnalysis =
                ImageAnalysis.Builder().setTargetResolution(Size(1080, 1920)).setTargetRotation(rotation).build()

            // CameraX delivers the next frame only after the current one is closed, so the
            // analyzer closes each frame at once.
            imageAnalysis.setAnalyzer(cameraExecutor) { image ->
                val rotationDegrees = image.imageInfo.rotationDegrees
                image.close()
            }
            // Clears earlier bindings first, so repeated calls from onResume, the shutter path or
            // the settings return do not stack use cases.
            cameraProvider.unbindAll()
            try {
                cameraProvider.bindToLifecycle(
                    this, cameraSelector, preview, imageCapture, imageAnalysis
                )

                // The surface provider is attached after binding; a bind failure is logged and the
                // preview stays blank.
                preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.vjpe_cieul_cdsqy_wfkubw).surfaceProvider)
            } catch (exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Type 1 selects single-shot and gives its toggle the highlighted colors and background; any
     * other value does the same for the multi-shot toggle.
     */
    private fun updateSingleType(type: Int) {
        if (type == 1) {
            findViewById<TextView>(R.id.wibcg_pdbk_wywt_gcetepf).isSelected = true
            findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw).isSelected = false
            findViewById<TextView>(R.id.wibcg_pdbk_wywt_gcetepf)
                .setTextColor(resources.getColor(R.color.nvb_vgjlr_uefbme_ccfjoxe))
            findViewById<TextView>(R.id.wibcg_pdbk_wywt_gcetepf).setBackgroundResource(R.drawable.dfoaqf_sgdnr)
            findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw)
                .setTextColor(resources.getColor(R.color.fci_ydhreas_wyulu))
            findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw)
                .setBackgroundResource(R.color.sbua_esyrbuq_pfhz_xhdc)
        } else {
            findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw).isSelected = true
            findViewById<TextView>(R.id.wibcg_pdbk_wywt_gcetepf).isSelected = false
            findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw)
                .setTextColor(resources.getColor(R.color.nvb_vgjlr_uefbme_ccfjoxe))
            findViewById<RadioButton>(R.id.lbyil_cnhs_gexitrw).setBackgroundResource(R.drawable.dfoaqf_sgdnr)
            findViewById<TextView>(R.id.wibcg_pdbk_wywt_gcetepf)
                .setTextColor(resources.getColor(R.color.fci_ydhreas_wyulu))
            findViewById<TextView>(R.id.wibcg_pdbk_wywt_gcetepf)
                .setBackgroundResource(R.color.sbua_esyrbuq_pfhz_xhdc)
        }
    }

    /**
     * The dialog is created once. Its confirm opens this app's system details settings with
     * request 799, which onActivityResult handles by checking camera permission again.
     */
    private fun showWarningDialog() {
        if (permissionWarningDialog == null) {
            permissionWarningDialog =
                PermissionWarningDialog(this@CameraActivity)
        }
        permissionWarningDialog?.setOnSelectButtonListener(object : PermissionWarningDialog.OnSelectQuitListener {
            override fun sure() {
                permissionWarningDialog!!.dismiss()
                val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivityForResult(intent, 799)

            }
        })
        permissionWarningDialog!!.show()
    }

    private var permissionWarningDialog: PermissionWarningDialog? = null
    private var permissionTipDialog: PermissionTipDialog? = null
    private var commonTipDialog: ConfirmDialog? = null

    /**
     * Created on first use in onStart; it is enabled there, disabled in onStop and onDestroy, and
     * its callback does nothing.
     */
    private val orientationEventListener by lazy {
        object : OrientationEventListener(this@CameraActivity) {
            override fun onOrientationChanged(orientation: Int) {
            }
        }
    }

    override fun onStart() {
        super.onStart()
        orientationEventListener.enable()
    }

    private var isResume = false
    /**
     * After a pause that unbound the camera, it binds again only if camera permission is still
     * granted; isPaused is cleared either way.
     */
    override fun onResume() {
        super.onResume()
        isResume = true
        if (isPaused) {
            val permissionGranted = ContextCompat.checkSelfPermission(
                this@CameraActivity, Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
            if (permissionGranted) {
                startCamera()
            }
            isPaused = false
        }
    }

    override fun onStop() {
        super.onStop()
        isResume = false
        orientationEventListener.disable()
    }

    override fun onBackPressed() {
        // super is not called, so leaving by back press always goes through showCommonTipDialog's
        // code 4, which confirms first when photos are held.
        showCommonTipDialog(4)
    }

    /**
     * Unbinds all use cases so the camera is released while the screen is in the background;
     * onResume binds them again.
     */
    override fun onPause() {
        super.onPause()
        cameraProvider?.let {
            isPaused = true
            it.unbindAll()
        }
    }

    /**
     * Shuts down the executor and removes the display listener registered in initCamera.
     */
    override fun onDestroy() {
        // cameraExecutor is lateinit and set in initCamera, so this shutdown relies on initView
        // having run. SpUtils gets "isFirst" = true on every destroy.
        super.onDestroy()
        SpUtils.set("isFirst", true)
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        orientationEventListener.disable()
    }
}
