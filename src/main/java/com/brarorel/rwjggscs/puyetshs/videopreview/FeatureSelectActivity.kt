/*
 * Shows an intro screen for one image feature, chosen by the integer "type" extra, and then hands
 * the user on to PhotoPickActivity. initView sets a title, a subtitle and either a Lottie
 * animation or a still image for that type, and wires the back and start buttons. Pressing start
 * checks storage access through PermissionChecker. If the check passes, toPhotoPick opens the
 * picker with the same type and closes this screen; otherwise a tip dialog leads to a runtime
 * request for the two storage permissions, and a refusal opens a second dialog that leads to
 * settings. intentType carries the selection from launch to the picker, and the lifecycle
 * overrides play, pause and cancel the animation view.
 */
package com.brarorel.rwjggscs.puyetshs.videopreview

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.weather.home.base.BaseActivity2
import com.weather.home.ui.picker.PhotoPickActivity
import com.weather.home.ui.dialog.PermissionDialog
import com.weather.home.widget.dialog.PermissionTipDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.mirezo.ext.loadFull
import com.common.utils.ClickUtils
import com.common.utils.PermissionChecker
import com.common.utils.PermissionUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.zj.weather.yaoguang.R

class FeatureSelectActivity : BaseActivity2(){

    private var permissionTipDialog: PermissionTipDialog? = null
    /**
     * Replaced with a new instance every time showPermissionDialog runs.
     */
    private var permissionDialog: PermissionDialog? = null
    /**
     * Spread as a vararg into RxPermissions when the user confirms the tip dialog.
     */
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Feature code read from the launch intent, 1 when the extra is absent; it picks the texts and
     * animation in initView and is passed unchanged to PhotoPickActivity.
     */
    private var intentType = 1
    override fun setLayoutId(): Int = R.layout.dxxh_etapzn_gdbglv

    /**
     * Everything after the status bar padding and the "calculate" write sits inside the intent
     * null check, so with a null intent no texts are set and neither button gets a listener.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<LinearLayout>(R.id.eurc_dyzcy_hixlz_cbbepv))
        // Writes true under the key "calculate" each time the screen is created, before the intent
        // is read.
        SpUtils.set("calculate",true)
        if (intent != null) {
            intentType = intent.getIntExtra("type", 1)
            // Type 25 loads no animation in the when below, so the Lottie view is hidden and the
            // static ImageView is shown instead; every other type shows the Lottie view.
            if (intentType == 25) {
                findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).visibility = View.GONE
                findViewById<ImageView>(R.id.lcg_vszkpsy_tetx).visibility = View.VISIBLE
            } else {
                findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.lcg_vszkpsy_tetx).visibility = View.GONE
            }
            // Most cases set the title and subtitle, point the Lottie view at an assets folder of
            // images plus a data.json, and start playback. Values with no case, such as 10 to 19,
            // keep the layout defaults while the Lottie view stays visible. Example: type 2 loads
            // display_lzp/data.json with its bitmaps from display_lzp/images.
            when (intentType) {
                1 -> {
                    findViewById<TextView>(R.id.lzy_oghcuw_vimezy_dplg).setText("漫画脸")
                    findViewById<TextView>(R.id.gmzdj_skoag_eiqzr).setText("一键生成专属你的漫画神颜")
                    // The images folder is set before setAnimation so that the bitmaps named in
                    // the JSON are resolved from that folder.
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).imageAssetsFolder="display_mhl/images"
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).setAnimation("display_mhl/data.json")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).playAnimation()
                }
                2 -> {
                    findViewById<TextView>(R.id.lzy_oghcuw_vimezy_dplg).setText("老照片修复")
                    findViewById<TextView>(R.id.gmzdj_skoag_eiqzr).setText("无损修复高清画质，还原你记忆中的色彩")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).imageAssetsFolder="display_lzp/images"
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).setAnimation("display_lzp/data.json")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).playAnimation()
                }
                3 -> {
                    findViewById<TextView>(R.id.lzy_oghcuw_vimezy_dplg).setText("智能变美")
                    findViewById<TextView>(R.id.gmzdj_skoag_eiqzr)
                        .setText("智能匹配美颜数值，质感人像一键get")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).imageAssetsFolder="display_znbm/images"
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).setAnimation("display_znbm/data.json")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).playAnimation()
                }
                4 -> {
                    findViewById<TextView>(R.id.lzy_oghcuw_vimezy_dplg).setText("人像年龄变换")
                    findViewById<TextView>(R.id.gmzdj_skoag_eiqzr)
                        .setText("时光穿梭机，搭乘AI算法遇见不同时期的你")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).imageAssetsFolder="display_nlbh/images"
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).setAnimation("display_nlbh/data.json")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).playAnimation()
                }
                5 -> {
                    findViewById<TextView>(R.id.lzy_oghcuw_vimezy_dplg).setText("活照片")
                    findViewById<TextView>(R.id.gmzdj_skoag_eiqzr)
                        .setText("智能图片插帧功能，让你的图片“动”起来")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).imageAssetsFolder="display_hzp/images"
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).setAnimation("display_hzp/data.json")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).playAnimation()
                }
                6 -> {
                    findViewById<TextView>(R.id.lzy_oghcuw_vimezy_dplg).setText("人像抠图")
                    findViewById<TextView>(R.id.gmzdj_skoag_eiqzr)
                        .setText("智能抠图，发丝级细节处理")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).imageAssetsFolder="display_rxkt/images"
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).setAnimation("display_rxkt/data.json")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).playAnimation()
                }
                7 -> {
                    findViewById<TextView>(R.id.lzy_oghcuw_vimezy_dplg).setText("人像融合")
                    findViewById<TextView>(R.id.gmzdj_skoag_eiqzr)
                        .setText("趣味玩法 秒变人脸")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).imageAssetsFolder="display_rxrh/images"
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).setAnimation("display_rxrh/data.json")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).playAnimation()
                }
                8 -> {
                    findViewById<TextView>(R.id.lzy_oghcuw_vimezy_dplg).setText("百变发型")
                    findViewById<TextView>(R.id.gmzdj_skoag_eiqzr)
                        .setText("百变造型，超多发型随心换！")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).imageAssetsFolder="display_bbfx/images"
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).setAnimation("display_bbfx/data.json")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).playAnimation()
                }
                9 -> {
                        findViewById<TextView>(R.id.lzy_oghcuw_vimezy_dplg).setText("希区柯克")
                        // Type 9 sets the subtitle to empty text rather than leaving the layout
                        // default.
                        findViewById<TextView>(R.id.gmzdj_skoag_eiqzr).setText("")
                        findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).imageAssetsFolder="display_xqkk/images"
                        findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).setAnimation("display_xqkk/data.json")
                        findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).playAnimation()
                    }

                20 ->{
                    findViewById<TextView>(R.id.lzy_oghcuw_vimezy_dplg).setText("风格转换")
                    findViewById<TextView>(R.id.gmzdj_skoag_eiqzr)
                        .setText("转换图片风格，打造艺术效果")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).imageAssetsFolder="display_fgzh/images"
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).setAnimation("display_fgzh/data.json")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).playAnimation()
                }
                21 ->{
                    findViewById<TextView>(R.id.lzy_oghcuw_vimezy_dplg).setText("图片增强")
                    findViewById<TextView>(R.id.gmzdj_skoag_eiqzr)
                        .setText("提升图片质量，打造大片质感")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).imageAssetsFolder="display_txzq/images"
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).setAnimation("display_txzq/data.json")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).playAnimation()
                }
                22 ->{
                    findViewById<TextView>(R.id.lzy_oghcuw_vimezy_dplg).setText("人像特效")
                    findViewById<TextView>(R.id.gmzdj_skoag_eiqzr)
                        .setText("多种风格特效，自拍更吸睛")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).imageAssetsFolder="display_rxtx/images"
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).setAnimation("display_rxtx/data.json")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).playAnimation()
                }
                23 ->{
                    findViewById<TextView>(R.id.lzy_oghcuw_vimezy_dplg).setText("图片超分辨率")
                    findViewById<TextView>(R.id.gmzdj_skoag_eiqzr)
                        .setText("无损放大优化，图片瞬间清晰")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).imageAssetsFolder="display_tpcfbl/images"
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).setAnimation("display_tpcfbl/data.json")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).playAnimation()
                }
                24 ->{
                    findViewById<TextView>(R.id.lzy_oghcuw_vimezy_dplg).setText("天空分割")
                    findViewById<TextView>(R.id.gmzdj_skoag_eiqzr)
                        .setText("更换图片背景，重现想象世界")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).imageAssetsFolder="display_tkfg/images"
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).setAnimation("display_tkfg/data.json")
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).playAnimation()
                }
                // No animation is loaded here; the ImageView made visible above stands in for it.
                25 ->{
                    findViewById<TextView>(R.id.lzy_oghcuw_vimezy_dplg).setText("图片评分")
                    findViewById<TextView>(R.id.gmzdj_skoag_eiqzr)
                        .setText("AI智能打分，精确解析图片质量")
                }
                26 ->{
                    findViewById<TextView>(R.id.lzy_oghcuw_vimezy_dplg).setText("图片拉伸恢复")
                    findViewById<TextView>(R.id.gmzdj_skoag_eiqzr)
                        .setText("自动识别图像，修复过度拉伸")
                    // Type 26 shows a still mipmap image in the Lottie view instead of loading an
                    // animation, and this case never calls playAnimation.
                    findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).setImageResource(R.mipmap.ynjh_uqoai_jibynm)
                }
            }

            val backView = findViewById<ImageView>(R.id.oouq_zgnrv_ipobt)
            // The back button closes the screen; the click is routed through
            // ClickUtils.doubleClick, which decides when onEventClick fires.
            ClickUtils.doubleClick(backView, object: ClickUtils.OnEvent{
                override fun onEventClick() {
                    finish()
                }
            })
            val startView = findViewById<TextView>(R.id.zhshq_qtyo_phsbaxa_zuzx)
            // The start button begins the permission flow rather than opening the picker directly.
            ClickUtils.doubleClick(startView, object: ClickUtils.OnEvent{
                override fun onEventClick() {
                    checkAndRequestPermission()
                }
            })
        }

    }

    /**
     * Writes true under "isFirst" when the base class runs data initialisation.
     */
    override fun initData() {
        SpUtils.set("isFirst",true)
    }

    /**
     * onRestart runs only after the activity was stopped. If the activity is just paused and then
     * resumed without stopping, this method is not called and the animation stays paused.
     */
    override fun onRestart() {
        super.onRestart()
        findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).playAnimation()
    }

    /**
     * Pausing keeps the current frame, so the replay in onRestart goes on from there.
     */
    override fun onPause() {
        super.onPause()
        findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).pauseAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The animation is cancelled after the base teardown so that the view stops advancing
        // frames once the screen is gone.
        findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb).cancelAnimation()
    }

    private fun checkAndRequestPermission() {
        // The checker is built with this activity and the code 2. When checkPermission passes, the
        // picker opens at once and no dialog is shown.
        val permissionChecker = PermissionChecker(this, 2)
        if (permissionChecker.checkPermission()) {  //去检查权限
            toPhotoPick()
        } else {
            // Otherwise the tip dialog appears before the system prompt; 0 is the tip type passed
            // for this screen.
            showPermissionTip(0)
        }
    }

    private fun showPermissionTip(type: Int) {
        // The tip dialog is built once with the first type and then reused; the type is applied
        // again through setPermissionTip and the listener is set again on every call.
        if (permissionTipDialog == null)
            permissionTipDialog = PermissionTipDialog(this, type)
        permissionTipDialog!!.setOnSelectButtonListener(object :
            PermissionTipDialog.OnSelectQuitListener {
            override fun sure() {
                // requestEachCombined folds every entry of storagePermissions into a single result, so
                // granted is true only when both storage permissions are granted.
                RxPermissions(this@FeatureSelectActivity)
                    .requestEachCombined(*storagePermissions)
                    .subscribe {
                        // A granted result goes straight to toPhotoPick, which also finishes this
                        // activity.
                        if (it.granted) {
                            toPhotoPick()
                        } else {
                            // Both branches set "isFirstStorage" to true and open the settings
                            // dialog, so the rationale flag does not change what the user sees.
                            if (it.shouldShowRequestPermissionRationale) {//用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                                SpUtils.set("isFirstStorage", true)
                                showPermissionDialog()
                            } else {//用户拒绝了该权限，并且选中『不再询问』,提醒用户手动打开权限
                                SpUtils.set("isFirstStorage", true)
                                showPermissionDialog()
                            }
                        }
                    }


            }

        })
        permissionTipDialog!!.setPermissionTip(type)
        // show runs on every call, including when the dialog instance is reused from an earlier
        // tap.
        permissionTipDialog!!.show()
    }

    /**
     * 启动下一页面并关闭当前页面
     */
    private fun toPhotoPick(){
        // loadFull is an extension from com.mirezo.ext that takes this block. The picker starts
        // and this activity finishes only when loadFull runs the block.
        this.loadFull {
                val intent = Intent(this, PhotoPickActivity::class.java)
                // The picker receives the same type chosen on this screen, plus isCameraToGallery
                // set to false.
                intent.putExtra("type", intentType)
                intent.putExtra("isCameraToGallery", false)
                startActivity(intent)
                // Finishing takes this intro screen off the back stack, so pressing back in the
                // picker does not return here.
                this.finish()

        }
    }

    private fun showPermissionDialog() {
        // A new PermissionDialog is built with the code 2 on each refusal; confirming it sends the
        // user to settings through PermissionUtils.goToSetting, and nothing here checks the
        // permissions again on return.
        permissionDialog = PermissionDialog(this, 2)
        permissionDialog!!.setOnSelectButtonListener(object :
            PermissionDialog.OnSelectQuitListener {
            override fun sure() {
                PermissionUtils.goToSetting(this@FeatureSelectActivity)
            }
        })
        permissionDialog!!.show()
    }

}
