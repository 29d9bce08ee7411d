/*
 * Shows captured photos page by page in a ViewPager2 and, based on the integer contentType from
 * the launching intent, sets the title, the visible toolbar buttons and the click actions. Photos
 * arrive through intent extras into photos. For two-sided cards a separate list copy goes into
 * copyPhotos, and once watermarkPhotos is set, crop and the returned photos read it ahead of
 * photos. Saving builds a FileRecord with JSON-encoded paths and passes it to CameraViewModel;
 * LiveData observers then finish the activity or open PhotoResultActivity with request code 777.
 * onActivityResult handles the replies: 600/601 swaps in a retaken page, and 777/778 or 777/779
 * end with result 999.
 */
package com.weather.home.ui

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import com.baidu.ocr.ui.crop.CropView
import com.bumptech.glide.Glide
import com.module.viewmodel.CameraViewModel
import com.google.gson.Gson
import com.entity.photo.FileRecord
import com.entity.photo.Photo
import com.weather.home.utils.FileHelper
import com.weather.home.base.BaseActivity
import com.mirezo.ext.drawTextToBitmap
import com.mirezo.ext.loadFull
import com.mirezo.ext.loadInter
import com.mirezo.ext.saveBitmap
import com.network.response.WordsResultBean
import com.common.utils.ClickUtils
import com.common.utils.ObjectUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.eltaza.iksjehss.KnowTipDialog
import com.zj.weather.yaoguang.R
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Screen state is kept in the mutable fields below, which initView fills from the intent and the
 * dialog, crop and result handlers later read and change.
 */
class PhotoPreviewActivity : BaseActivity<CameraViewModel>() {
    /**
     * Read from the "isEdit" extra. When true, one ImageView is hidden, and confirming save in the
     * identify dialog returns result 1009 without inserting a database record.
     */
    var isEdit = false
    /**
     * Main photo list from the "photos" extra. Many methods use !! on it and on its paths, so
     * those paths need both to be non-null.
     */
    var photos: Photo? = null
    /**
     * Selects the title, the button layout and the save result. The code handles values 0 to 11,
     * and the value is also stored as record.type.
     */
    var contentType = 0
    /**
     * Compared against three card names to choose the two-sided display, and saved as "" when
     * null.
     */
    var cardType: String? = null
    /**
     * Created on first access, which is in initView when photos is present.
     */
    val mAdapter by lazy { PhotoPagerAdapter(this) }

    /**
     * super is not called, so back only closes the screen when the confirm dialog's listener calls
     * finish.
     */
    override fun onBackPressed() {
        showBackTip()
    }

    /**
     * The extras are read first because every later branch depends on contentType, cardType,
     * isEdit and photos.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this,findViewById<RelativeLayout>(R.id.blzew_wtsrh_ndwdla_rmitf))
        intent?.let {
            // Null when the extra is absent. The photos?.let blocks below then skip adapter setup,
            // but branches that use photos!! would throw.
            photos = intent.getParcelableExtra("photos")
            contentType = intent.getIntExtra("contentType", 0)
            cardType = intent.getStringExtra("cardType")
            isEdit = intent.getBooleanExtra("isEdit", false)
            if(isEdit){
                findViewById<ImageView>(R.id.xxfje_ofowq_gvdgl_islh).visibility = View.GONE
            }
        }
        findViewById<ImageView>(R.id.fmh_ifiksi_hfjdlu_fbicqt).setOnClickListener {
            showBackTip()

        }
        // Only these seven types relabel this TextView and give it the retake action. For other
        // types it keeps the text and click behaviour the layout defines.
        if (contentType == 3 || contentType == 4 || contentType== 7 || contentType == 8 || contentType == 9 ||contentType == 10 || contentType == 11) {
            findViewById<TextView>(R.id.adsza_ybsis_wlws).text = "重拍"
            findViewById<TextView>(R.id.adsza_ybsis_wlws).setOnClickListener {
                this@PhotoPreviewActivity.loadInter(RetakePhotoAction(this))
            }
        }
        // Values outside 0 to 11 leave the title text as the layout sets it.
        when (contentType) {
            0 -> findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text = "文件扫描"
            1 -> findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text =
                "证件扫描"
            2 -> findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text =
                "文字识别"
            3 -> findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text =
                "红酒识别"
            4 -> findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text =
                "试卷分析"
            5 -> findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text =
                "格式转换"
            6 -> findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text =
                "拍照翻译"
            7 -> findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text =
                "车辆合格证识别"
            8 -> findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text =
                "地标识别"
            9 -> findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text =
                "车型识别"
            10 -> findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text =
                "印章识别"
            11 -> findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text =
                "营业执照核验"
            else -> {
            }
        }
        // Keeps one page on each side of the current page attached.
        findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).setOffscreenPageLimit(1)

        // The counter starts at the first page. For example, three paths give "1/3". A null paths
        // list throws at the !! here.
        photos?.let {
            findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).setAdapter(mAdapter)
            mAdapter.setNewInstance(it.paths)
            findViewById<TextView>(R.id.ogw_rkjulxp_titgcz_fvczar).text = "1/${it.paths!!.size}"
        }
        // A second pass over contentType changes the action buttons. Types 0, 5 and 6 keep the
        // layout defaults, and type 1 changes only for two-sided cards.
        when (contentType) {
            // cardType.equals uses Kotlin's nullable String equals, so a null cardType matches
            // none of the three names and the block is skipped.
            1 -> {
                //双面证件：正反面两张图并排展示
                if (cardType.equals("身份证") ||
                    cardType.equals("户口本(双拼)") || cardType.equals("卡证(双拼)")
                ) {
                    // A new ArrayList is built so copyPhotos owns a separate list, and later
                    // changes to copyPhotos.paths do not alter photos.paths.
                    val list = arrayListOf<String>()
                    list.addAll(photos!!.paths!!)
                    // Title, type and creation time come from photos. The fourth argument falls
                    // back to "" when cardType is null.
                    copyPhotos = Photo(
                        list,
                        photos!!.type,
                        photos!!.title,
                        cardType ?: "",
                        0,
                        photos!!.creatTime
                    )
                    // After showCardTwo has loaded both sides from photos, the adapter is switched
                    // to copyPhotos' list. It has the same length, so the page counter's
                    // photos-based total still matches.
                    showCardTwo()
                    copyPhotos?.let {
                        mAdapter.setNewInstance(it.paths)
                    }
                }
            }
            // Type 2 and type 4 set the same views, except that type 4 also shows the TextView
            // whose click runs RemoveHandwritingAction.
            2 -> {
                findViewById<TextView>(R.id.xyrqj_brlkcuf_sndvr).visibility = View.VISIBLE
                findViewById<TextView>(R.id.dugzi_nthuzk_jpntzk_xjmqbm).text = "裁剪图片"
                findViewById<TextView>(R.id.bpkp_wtbc_pkdoicy_xcig).visibility = View.GONE
                findViewById<TextView>(R.id.lzdpq_wqeu_gbzcpv_xkdnyt).visibility = View.GONE
                findViewById<TextView>(R.id.fkqei_xulvfnr_zagk).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.kger_ryojub_fdbty_vytzf).visibility = View.GONE
            }
            // These recognition types hide the edit buttons and show the TextView labelled "立即识别",
            // whose click runs RecognizeNowAction through loadFull. Type 11 below is the same
            // apart from the label.
            3, 7, 8, 9, 10 -> {
                findViewById<TextView>(R.id.dugzi_nthuzk_jpntzk_xjmqbm).visibility = View.GONE
                findViewById<TextView>(R.id.bpkp_wtbc_pkdoicy_xcig).visibility = View.GONE
                findViewById<TextView>(R.id.lzdpq_wqeu_gbzcpv_xkdnyt).visibility = View.GONE
                findViewById<LinearLayout>(R.id.dgt_xgfz_xasht_qnizz).visibility = View.GONE
                findViewById<TextView>(R.id.zwf_bwkk_djnqw).visibility = View.VISIBLE
                findViewById<TextView>(R.id.zwf_bwkk_djnqw).text = "立即识别"
            }
            4 -> {
                findViewById<TextView>(R.id.xyrqj_brlkcuf_sndvr).visibility = View.VISIBLE
                findViewById<TextView>(R.id.dugzi_nthuzk_jpntzk_xjmqbm).text = "裁剪图片"
                findViewById<TextView>(R.id.bpkp_wtbc_pkdoicy_xcig).visibility = View.VISIBLE
                findViewById<TextView>(R.id.lzdpq_wqeu_gbzcpv_xkdnyt).visibility = View.GONE
                findViewById<TextView>(R.id.fkqei_xulvfnr_zagk).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.kger_ryojub_fdbty_vytzf).visibility = View.GONE
            }
            11 -> {
                findViewById<TextView>(R.id.dugzi_nthuzk_jpntzk_xjmqbm).visibility = View.GONE
                findViewById<TextView>(R.id.bpkp_wtbc_pkdoicy_xcig).visibility = View.GONE
                findViewById<TextView>(R.id.lzdpq_wqeu_gbzcpv_xkdnyt).visibility = View.GONE
                findViewById<LinearLayout>(R.id.dgt_xgfz_xasht_qnizz).visibility = View.GONE
                findViewById<TextView>(R.id.zwf_bwkk_djnqw).visibility = View.VISIBLE
                findViewById<TextView>(R.id.zwf_bwkk_djnqw).text = "立即核验"
            }
        }


        // On each page change, the counter text and the enabled state and icon of the previous and
        // next arrows are updated from photos.paths.size.
        findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                photos?.let {
                    findViewById<TextView>(R.id.ogw_rkjulxp_titgcz_fvczar).text =
                        "${position + 1}/${it.paths!!.size}"
                    // With a single page, both arrows are disabled.
                    if (it.paths!!.size == 1){
                        findViewById<ImageView>(R.id.ipg_kgbbatn_jhpdj).setEnabled(false)
                        findViewById<ImageView>(R.id.ipg_kgbbatn_jhpdj).setImageResource(R.mipmap.voqdxi_wxwj_zssm)
                        findViewById<ImageView>(R.id.luvxi_boeei_wejbwd).setEnabled(false)
                        findViewById<ImageView>(R.id.luvxi_boeei_wejbwd).setImageResource(R.mipmap.jjlasxf_sskop)
                    }else{
                        // For three pages, position 0 gives "1/3" with next enabled and previous
                        // disabled, position 2 gives "3/3" with the reverse, and position 1
                        // enables both.
                        if (position + 1 == 1){
                            findViewById<ImageView>(R.id.luvxi_boeei_wejbwd).setEnabled(false)
                            findViewById<ImageView>(R.id.luvxi_boeei_wejbwd).setImageResource(R.mipmap.jjlasxf_sskop)
                            findViewById<ImageView>(R.id.ipg_kgbbatn_jhpdj).setEnabled(true)
                            findViewById<ImageView>(R.id.ipg_kgbbatn_jhpdj).setImageResource(R.mipmap.bzxukqy_crknd_cvxfc)
                        }else  if (position + 1 == it.paths!!.size){
                            findViewById<ImageView>(R.id.ipg_kgbbatn_jhpdj).setEnabled(false)
                            findViewById<ImageView>(R.id.ipg_kgbbatn_jhpdj).setImageResource(R.mipmap.voqdxi_wxwj_zssm)
                            findViewById<ImageView>(R.id.luvxi_boeei_wejbwd).setEnabled(true)
                            findViewById<ImageView>(R.id.luvxi_boeei_wejbwd).setImageResource(R.mipmap.phsdwgm_isufvpm_ehcpx)
                        }else {
                            findViewById<ImageView>(R.id.ipg_kgbbatn_jhpdj).setEnabled(true)
                            findViewById<ImageView>(R.id.ipg_kgbbatn_jhpdj).setImageResource(R.mipmap.bzxukqy_crknd_cvxfc)
                            findViewById<ImageView>(R.id.luvxi_boeei_wejbwd).setEnabled(true)
                            findViewById<ImageView>(R.id.luvxi_boeei_wejbwd).setImageResource(R.mipmap.phsdwgm_isufvpm_ehcpx)
                        }
                    }
                }
            }
        })
        // luvxi is the previous-page arrow and ipg the next-page arrow. Each passes an action
        // object to loadInter, as most buttons below do.
        findViewById<ImageView>(R.id.luvxi_boeei_wejbwd).setOnClickListener {
            this@PhotoPreviewActivity.loadInter(PreviousPageAction(this))
        }
        findViewById<ImageView>(R.id.ipg_kgbbatn_jhpdj).setOnClickListener {
            this@PhotoPreviewActivity.loadInter(NextPageAction(this))
        }
        findViewById<ImageView>(R.id.xxfje_ofowq_gvdgl_islh).setOnClickListener {
            this@PhotoPreviewActivity.loadInter(BackToHomeAction(this))
        }
        // These handlers are registered through ClickUtils.doubleClick with an OnEvent callback,
        // not through setOnClickListener.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.bpkp_wtbc_pkdoicy_xcig), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PhotoPreviewActivity.loadInter(RemoveHandwritingAction(this@PhotoPreviewActivity))
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.lzdpq_wqeu_gbzcpv_xkdnyt), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PhotoPreviewActivity.loadInter(WatermarkAction(this@PhotoPreviewActivity))
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.rotn_djwj_vjgeq_yjowid), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PhotoPreviewActivity.loadInter(BlackWhiteAction(this@PhotoPreviewActivity))
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.imes_xpwgzkd_wvhtxhb_jvdqol), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PhotoPreviewActivity.loadInter(ShowExportDialogAction(this@PhotoPreviewActivity))
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.dugzi_nthuzk_jpntzk_xjmqbm), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PhotoPreviewActivity.loadInter(ShowCropPanelAction(this@PhotoPreviewActivity))
            }
        })
        // Closing the crop panel calls showCrop(false) directly, with no loadInter step.
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.ibjqs_fxmjkz_daogquh), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                showCrop(false)
            }
        })
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.qgix_mgjmdds_tuudvun), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PhotoPreviewActivity.loadInter(CropAndSaveAction(this@PhotoPreviewActivity))
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.xyrqj_brlkcuf_sndvr), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PhotoPreviewActivity.loadInter(RotateAndSaveAction(this@PhotoPreviewActivity))
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.nwi_etyoh_hvcj_ridnr), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PhotoPreviewActivity.loadInter(CopyPhotosToCopyAction(this@PhotoPreviewActivity))
            }
        })
        // This button closes the copy-edit panel directly through closeCopyEdit.
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.fanyd_ykkc_edhhbu), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                closeCopyEdit()
            }
        })
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.rikfy_tvwcru_ariei_ywcy), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PhotoPreviewActivity.loadInter(RestorePhotosFromCopyAction(this@PhotoPreviewActivity))
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.hmee_lirhg_oxzqtn_jwdesv), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PhotoPreviewActivity.loadInter(RotateCopyAndSaveAction(this@PhotoPreviewActivity))
            }
        })
        // Unlike the other buttons, recognition uses loadFull with a lambda that invokes
        // RecognizeNowAction.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.zwf_bwkk_djnqw), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadFull { RecognizeNowAction(this@PhotoPreviewActivity).invoke() }
            }
        })
        ClickUtils.doubleClick(findViewById<LinearLayout>(R.id.dgt_xgfz_xasht_qnizz), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PhotoPreviewActivity.loadInter(BottomPanelAction(this@PhotoPreviewActivity))
            }
        })
    }

    /**
     * Used only for two-sided cards. watermarkPhotos, once set, takes precedence over photos for
     * cropping and for the photos returned to the caller.
     */
    var copyPhotos: Photo? = null
    /**
     * Null until assigned. addWatermark writes into its paths list and uses !! on it, so it must
     * be set, with a list as long as photos, before addWatermark runs.
     */
    var watermarkPhotos: Photo? = null


    /**
     * Created on first save in the identify dialog and dismissed by the save and recognition
     * observers. updateProgress checks that it is showing.
     */
    var loadingDialog: LoadingDialog? = null
    var editContentDialog: EditContentDialog? = null
    /**
     * Forwards index together with the photos page count. For example, four paths and index 2 give
     * updateProgress(2, 4). Nothing happens unless the dialog exists and is showing.
     */
    fun updateProgress(index: Int) {
        // The null checks short-circuit, so isShowing!! is only reached when the dialog is
        // non-null.
        if (loadingDialog != null && loadingDialog?.dialog != null && loadingDialog?.dialog?.isShowing!!) {
            loadingDialog!!.updateProgress(index, photos!!.paths!!.size)
        }
    }

    /**
     * Draws content onto bitmap and writes the result as a new PNG named by the current
     * millisecond time. That file replaces watermarkPhotos.paths at position. The input bitmap is
     * recycled only when drawing returned a bitmap, so on a null result the caller still owns it.
     * photos and watermarkPhotos must each hold at least one path, and position must be in range.
     */
    fun addWatermark(bitmap: Bitmap, content: String, position: Int): Boolean {
        // drawTextToBitmap may return null, which leaves the method with false and the input
        // bitmap untouched.
        val resultBitmap: Bitmap? = drawTextToBitmap(this, bitmap, content)
        // 释放原 bitmap
        if (resultBitmap != null) {
            // The input is recycled before saving. If the save below fails, the caller's bitmap is
            // already recycled even though false is returned.
            bitmap.recycle()
            // Each call gets a name from the current millisecond, so a new file is created per
            // call and the old file is not removed.
            val fileName = "${System.currentTimeMillis()}.png"
            val output = FileHelper.getSaveFile(this, fileName)
            Log.v("fiflepath", photos!!.paths!!.get(0))
            Log.v("fiflepathMarket", watermarkPhotos!!.paths!!.get(0))
            if (saveBitmap(resultBitmap, output)) {
                // Only watermarkPhotos is changed, so the logs before and after show photos
                // keeping its first path while the watermark list can differ.
                watermarkPhotos!!.paths!!.set(position,output.absolutePath)
                Log.v("fiflepath", photos!!.paths!!.get(0))
                Log.v("fiflepathMarket", watermarkPhotos!!.paths!!.get(0))
                return true
            }
            // The save failed, so the drawn bitmap is released before false is returned.
            resultBitmap.recycle()
        }
        return false
    }

    /**
     * Exact inverse of showCopyEdit for these five views.
     */
    fun closeCopyEdit() {
        // The crop panel views that showCrop toggles are not touched here.
        findViewById<FrameLayout>(R.id.jgk_nitjdrd_patbsqj).visibility = View.GONE
        findViewById<NestedScrollView>(R.id.wbyev_tceeq_vbgzxq).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.cdjh_pccfrn_zqxe_gzchkjl).visibility = View.GONE
        findViewById<LinearLayout>(R.id.tiera_jwyz_gqubp_bptfm).visibility = View.VISIBLE

        findViewById<LinearLayout>(R.id.xmsmj_hybr_bgtfihl_jimdezm).visibility = View.GONE
    }

    /**
     * Shows the copy-edit frame and panel and hides the scroll view and the normal bottom bar.
     * closeCopyEdit reverses each change.
     */
    fun showCopyEdit() {

        findViewById<FrameLayout>(R.id.jgk_nitjdrd_patbsqj).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.wbyev_tceeq_vbgzxq).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.cdjh_pccfrn_zqxe_gzchkjl).visibility = View.VISIBLE

        findViewById<LinearLayout>(R.id.tiera_jwyz_gqubp_bptfm).visibility = View.GONE
        findViewById<LinearLayout>(R.id.xmsmj_hybr_bgtfihl_jimdezm).visibility = View.VISIBLE
    }

    /**
     * Shows the scroll view holding both card sides, loaded with Glide from photos. An empty paths
     * list throws at index 0, and the second side loads only when at least two paths exist. It
     * hides the crop and handwriting buttons and shows the button that runs
     * CopyPhotosToCopyAction.
     */
    private fun showCardTwo() {

        findViewById<NestedScrollView>(R.id.wbyev_tceeq_vbgzxq).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.jgk_nitjdrd_patbsqj).visibility = View.GONE
        Glide.with(this).load(photos!!.paths!![0])
            .into(findViewById(R.id.eigec_wrams_tkvxtx_utkyi))
        if (photos!!.paths!!.size >= 2) {
            Glide.with(this).load(photos!!.paths!![1])
                .into(findViewById(R.id.jrwf_geusv_fhwon_jqdwl))
        }
        findViewById<TextView>(R.id.dugzi_nthuzk_jpntzk_xjmqbm).visibility = View.GONE
        findViewById<TextView>(R.id.bpkp_wtbc_pkdoicy_xcig).visibility = View.GONE
        findViewById<TextView>(R.id.nwi_etyoh_hvcj_ridnr).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.xmsmj_hybr_bgtfihl_jimdezm).visibility = View.GONE


    }

    /**
     * Created on the first business-licence response with no words_result, then reused.
     */
    private var knowTipDialog: KnowTipDialog? = null

    private var identifyTextDialog: IdentifyTextDialog? = null

    /**
     * The dialog is built once with the list object held here at that moment. Assigning a new list
     * to this field afterwards does not reach an existing dialog.
     */
    var identifyText: MutableList<WordsResultBean> = ArrayList()
    /**
     * currentType chooses what a non-edit save returns: 2 sets result 999 with no extras, 4 sets
     * 999 with the photos extra, and any other value finishes without calling setResult.
     */
    fun showIdentifyTextDialog(currentType: Int) {
        if (identifyTextDialog == null) {
            identifyTextDialog = IdentifyTextDialog(this@PhotoPreviewActivity, identifyText)
        }
        identifyTextDialog!!.showDialog(supportFragmentManager)
        // The listener is replaced on every call, so the latest currentType is the one used.
        identifyTextDialog!!.setOnSelectButtonListener(object : IdentifyTextDialog.OnSelectActionListener {
            override fun sure(type: Int) {
                // Action codes: 0 asks before leaving, 1 saves, 3 goes to the previous page, and 7
                // to 11 each go to the next page. Any other code does nothing.
                when (type) {
                    0 -> {
                        showBackTip()
                    }
                    1 -> {
                        // With no photos, confirming save does nothing and no loading dialog
                        // appears.
                        if (photos != null) {
                            if (loadingDialog == null) {
                                loadingDialog = LoadingDialog(this@PhotoPreviewActivity)
                            }
                            loadingDialog!!.showDialog(supportFragmentManager)
                            // Edit mode skips the database and hands the photos straight back with
                            // result 1009. watermarkPhotos wins over photos when present.
                            if (isEdit) {
                                loadingDialog?.dismiss()
                                SpUtils.set("isrefresh", true)
                                val intent = Intent()
                                // watermarkPhotos is returned when set. Otherwise photos is
                                // returned.
                                if(watermarkPhotos!=null){
                                    intent.putExtra("photos", watermarkPhotos)
                                }else{
                                    intent.putExtra("photos", photos)
                                }
                                setResult(1009, intent)
                                finish()
                            } else {
                                // Progress runs from 0 to N. For three paths it reports 0, 1, 2
                                // and 3 out of 3, all within this loop.
                                updateProgress(0)
                                val record = FileRecord()
                                val time = System.currentTimeMillis()
                                record.isFolder = false
                                record.title = photos!!.title
                                record.creatTime = time
                                record.level = 0
                                record.type = contentType
                                record.cardType = cardType ?: ""
                                val paths = arrayListOf<String>()
                                // The record stores photos' paths, not watermarkPhotos'. Only the
                                // returned photos extra below reflects watermarks.
                                for (i in 0 until photos!!.paths!!.size) {
                                    paths.add(photos!!.paths!![i])

                                    updateProgress(i + 1)
                                }
                                record.images = Gson().toJson(paths)
                                // The "save_insert" tag is the status value the observer below
                                // waits for before finishing.
                                mViewModel.insertFile(record, "save_insert")
                                // Each confirmed save registers another observer on status, all
                                // tied to this activity's lifecycle.
                                mViewModel.status.observe(this@PhotoPreviewActivity) {
                                    if (it == "save_insert") {
                                        loadingDialog?.dismiss()
                                        SpUtils.set("isrefresh", true)
                                        val intent = Intent()
                                        when (currentType) {
                                            2 -> {
                                                setResult(999, intent)
                                            }
                                            4 -> {
                                                if(watermarkPhotos!=null){
                                                    intent.putExtra("photos", watermarkPhotos)
                                                }else{
                                                    intent.putExtra("photos", photos)
                                                }
                                                setResult(999, intent)
                                            }
                                        }
                                        finish()
                                    }
                                }

                            }


                        }
                    }
                    // 向上翻页
                    3 -> {
                        // ViewPager2 clamps the requested item to the adapter range, so on the
                        // first page this stays at item 0.
                        findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).setCurrentItem(
                            findViewById<ViewPager2>(
                                R.id.aiv_povo_wxze_bjgnep
                            ).currentItem - 1
                        )
                    }
                    // 向下翻页
                    7 -> {
                        findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).setCurrentItem(
                            findViewById<ViewPager2>(
                                R.id.aiv_povo_wxze_bjgnep
                            ).currentItem + 1
                        )
                    }

                    8 -> {
                        findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).setCurrentItem(
                            findViewById<ViewPager2>(
                                R.id.aiv_povo_wxze_bjgnep
                            ).currentItem + 1
                        )
                    }

                    9 -> {
                        findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).setCurrentItem(
                            findViewById<ViewPager2>(
                                R.id.aiv_povo_wxze_bjgnep
                            ).currentItem + 1
                        )
                    }

                    10 -> {
                        findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).setCurrentItem(
                            findViewById<ViewPager2>(
                                R.id.aiv_povo_wxze_bjgnep
                            ).currentItem + 1
                        )
                    }

                    11 -> {
                        findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).setCurrentItem(
                            findViewById<ViewPager2>(
                                R.id.aiv_povo_wxze_bjgnep
                            ).currentItem + 1
                        )
                    }
                }


            }
        })


    }

    var commonTipDialog: ConfirmDialog? = null

    /**
     * The dialog is built once. The confirm listener, title and message are set again on every
     * call, and the title and message after show().
     */
    private fun showBackTip() {
        if (commonTipDialog == null) {
            commonTipDialog = ConfirmDialog(this@PhotoPreviewActivity, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }
        commonTipDialog!!.setConfirmListen(object : ConfirmDialog.OnClickListen {
            override fun onClickConfirm() {
                finish()
            }
        })
        commonTipDialog!!.show()
        commonTipDialog!!.setTitle("提示")
        commonTipDialog!!.setMessage("返回将放弃已拍摄页面，确认返回吗？")

    }

    /**
     * The ViewModel comes from Koin's getViewModel.
     */
    override fun initVM(): CameraViewModel =getViewModel()

    /**
     * Each of the four recognition observers dismisses loadingDialog whatever the outcome. Success
     * opens PhotoResultActivity with a distinct typeResult (0 to 3) and request code 777, and
     * onActivityResult handles the reply.
     */
    override fun startObserve() {
        with(mViewModel) {
            redWineData.observe(this@PhotoPreviewActivity) {
                if (it?.result != null) {
                    // A result with hasdetail equal to 0 counts as no match and shows the same
                    // toast as a null result.
                    if (it.result!!.hasdetail != 0) {
                        val intent =
                            Intent(this@PhotoPreviewActivity, PhotoResultActivity::class.java)
                                .putExtra("typeResult", 0)
                                .putExtra("redWineResult", it.result)

                        startActivityForResult(intent, 777)
                    } else {
                        ToastUtils.showShort("无识别结果")
                    }
                } else ToastUtils.showShort("无识别结果")

                loadingDialog?.dismiss()
            }
            // A missing words_result opens the KnowTipDialog with KnowTipConfirmListener instead
            // of a toast.
            businessLicenseData.observe(this@PhotoPreviewActivity) {
                if (it?.words_result != null) {
                    val intent =
                        Intent(this@PhotoPreviewActivity, PhotoResultActivity::class.java)
                            .putExtra("typeResult", 1)
                            .putExtra(
                                "businessLicenseResult",
                                it.words_result
                            )
                    startActivityForResult(intent, 777)
                } else {
                    if (knowTipDialog == null) {
                        knowTipDialog = KnowTipDialog(this@PhotoPreviewActivity)
                    }
                    knowTipDialog!!.setConfirmListen(KnowTipConfirmListener(this@PhotoPreviewActivity))
                    knowTipDialog!!.show()


                }
                loadingDialog?.dismiss()
            }
            // The first photos path goes along as "image". A null photos throws at paths!!.
            carQualityData.observe(this@PhotoPreviewActivity) {
                if (it?.words_result != null) {
                    val intent = Intent(this@PhotoPreviewActivity, PhotoResultActivity::class.java)
                        .putExtra("typeResult", 2)
                        .putExtra("image", photos?.paths!![0])
                        .putExtra("carQualityResult", it.words_result)
                    startActivityForResult(intent, 777)
                } else {
                    ToastUtils.showShort("无识别结果")
                }
                loadingDialog?.dismiss()
            }
            landmarkData.observe(this@PhotoPreviewActivity) {
                // A result is accepted only when landmark is non-empty by ObjectUtils.isNotEmpty.
                // The whole response is then passed on.
                if (it?.result != null && ObjectUtils.isNotEmpty(it.result?.landmark) ) {
                    val intent = Intent(this@PhotoPreviewActivity, PhotoResultActivity::class.java)
                        .putExtra("typeResult", 3)
                        .putExtra("image", photos?.paths!![0])
                        .putExtra("locationResult", it)
                    startActivityForResult(intent, 777)
                } else {
                    ToastUtils.showShort("无识别结果")
                }
                loadingDialog?.dismiss()
            }

        }

    }

    /**
     * No data is loaded here. All setup is in initView and startObserve.
     */
    override fun initData() {
    }

    /**
     * true opens the crop panel on the current page's image, taken from watermarkPhotos when present
     * and otherwise from photos. If the page index is past the end of that list, the crop view is
     * not loaded. false restores the normal views and clears the crop view's file.
     */
    fun showCrop(isShowCrop: Boolean) {
        if (isShowCrop) {
            findViewById<FrameLayout>(R.id.jgk_nitjdrd_patbsqj).visibility = View.GONE
            findViewById<LinearLayout>(R.id.xmsmj_hybr_bgtfihl_jimdezm).visibility = View.GONE
            findViewById<LinearLayout>(R.id.tiera_jwyz_gqubp_bptfm).visibility = View.GONE
            findViewById<FrameLayout>(R.id.vkjd_dumrzu_efwci_vecweg).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.iofjv_colkxi_cujolt_cjuhwhz).visibility = View.VISIBLE
            if(watermarkPhotos!=null){
                // With two paths, page 1 loads paths[1]. A current item of 2 fails the size check,
                // so no file is set.
                if(watermarkPhotos!!.paths!!.size>findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).currentItem)
                    findViewById<CropView>(R.id.rbpue_mita_pixxh).setFilePath(watermarkPhotos!!.paths!![findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).currentItem])
            }else{
                if(photos!!.paths!!.size>findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).currentItem)
                    findViewById<CropView>(R.id.rbpue_mita_pixxh).setFilePath(photos!!.paths!![findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).currentItem])
            }

        } else {
            findViewById<FrameLayout>(R.id.jgk_nitjdrd_patbsqj).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.xmsmj_hybr_bgtfihl_jimdezm).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.tiera_jwyz_gqubp_bptfm).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.vkjd_dumrzu_efwci_vecweg).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.iofjv_colkxi_cujolt_cjuhwhz).visibility = View.GONE
            findViewById<CropView>(R.id.rbpue_mita_pixxh).setFilePath(null)

        }
    }

    /**
     * Supplies the layout that every findViewById lookup in this class reads from.
     */
    override fun setLayoutId(): Int {
        return R.layout.rrrrha_hhai
    }

    /**
     * Builds the same FileRecord as the non-edit save path in showIdentifyTextDialog, from photos'
     * paths only, but does not observe status. Nothing happens when photos is null.
     */
    private fun insertFile() {
        photos?.let {
            updateProgress(0)
            val record = FileRecord()
            val time = System.currentTimeMillis()
            record.isFolder = false
            record.title = photos!!.title
            record.creatTime = time
            record.level = 0
            record.type = contentType
            record.cardType = cardType ?: ""
            val paths = arrayListOf<String>()
            for (i in 0 until photos!!.paths!!.size) {
                paths.add(photos!!.paths!![i])

                updateProgress(i + 1)
            }
            record.images = Gson().toJson(paths)
            mViewModel.insertFile(record, "save_insert")
        }
    }
    /**
     * super runs first. Any exception in these branches, such as a failed cast or an out-of-range
     * retakeIndex, is caught and ignored, and the activity stays open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Result of a single-page retake. The first returned path replaces the page at
            // retakeIndex in photos and, when present, in watermarkPhotos. Only that adapter item is
            // refreshed. retakeIndex must be set before the retake is started.
            if (requestCode == 600 && resultCode == 601) {
                data?.apply {
                    // The cast to Photo fails when the extra is missing. That failure is caught
                    // below, and no page is changed.
                    val retaken = getParcelableExtra<Parcelable>("photos") as Photo
                    if (retaken.paths != null) {
                        if (retaken.paths!!.size > 0) {
                            photos?.let {
                                // For example, retakeIndex 2 replaces page 2 with the first
                                // returned path in photos and also in watermarkPhotos when set,
                                // then redraws only that adapter item.
                                it.paths!![retakeIndex] = retaken.paths!![0]
                                if(watermarkPhotos!=null){
                                    watermarkPhotos!!.paths!![retakeIndex] = retaken.paths!![0]
                                }
                                mAdapter.notifyItemChanged(retakeIndex)
                            }
                        }
                    }

                }
            }
            // 778 inserts a record before returning 999, while 779 below returns 999 without
            // saving. Both finish right away, without waiting for the insert's status.
            if (requestCode == 777 && resultCode == 778) {
                insertFile()
                setResult(999)
                finish()

            }
            if (requestCode == 777 && resultCode == 779) {
                setResult(999)
                finish()
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Read only by the 600/601 retake branch. It defaults to 0, so a retake result with no index
     * set replaces the first page.
     */
    var retakeIndex=0
}
