/*
 * Shows a feedback form where the user picks a category, types content and an 11-character
 * contact, then submits a FeedbackRequest through FeedbackViewModel. The category starts from the
 * launch intent's "feedbackType" extra (1 when absent), and the radio group changes it to 1, 2, 3
 * or 99. initData uses the category to pick the title text. startObserve closes the screen once
 * the view model's feedback result emits. A contact dialog, built once and reused, copies a fixed
 * string to the clipboard.
 */
package com.weather.home.activity

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.module.viewmodel.FeedbackViewModel
import com.network.bean.FeedbackRequest
import com.weather.home.base.BaseActivity
import com.common.utils.AppInfo
import com.common.utils.DeviceInfo
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.StringUtils
import com.common.utils.ToastUtils
import com.zj.weather.yaoguang.R
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * mViewModel, used by submit and by the observer, comes from BaseActivity, and initVM supplies it
 * as a Koin-provided FeedbackViewModel.
 */
class FeedbackActivity : BaseActivity<FeedbackViewModel>() {

    /**
     * Built lazily on the first showContact call and kept afterwards, so repeated taps reuse the
     * same Dialog instance.
     */
    private var mDialog: Dialog? = null

    /**
     * Category code sent with the request; it is set from the intent extra or by the radio group.
     */
    private var feedbackType = 1

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.blzew_wtsrh_ndwdla_rmitf))
        StatusBarUtils.darkMode( this)
        SpUtils.set("calculate", true)
        // An unexpected extra such as 5 is kept as is and sent unchanged unless the user picks a
        // radio button.
        feedbackType=intent.getIntExtra("feedbackType",1)
        findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).setTextColor(Color.parseColor("#333436"))
        findViewById<ImageView>(R.id.fmh_ifiksi_hfjdlu_fbicqt).setOnClickListener { finish() }
        findViewById<EditText>(R.id.jatch_laue_ausm_xfei).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reads the field's own length rather than s, and fires on every change while the
                // field holds 200 or more characters, so each keystroke at 200 shows the toast
                // again.
                if (findViewById<EditText>(R.id.jatch_laue_ausm_xfei).length() >= 200) {
                    ToastUtils.showShort("\u5df2\u8fbe\u5230\u6700\u5927\u8f93\u5165\u9650\u5236")
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // All three callbacks are empty, so edits to the contact field trigger nothing until
        // submit.
        findViewById<EditText>(R.id.zmuv_kzos_qoues).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {}
        })
        // 监听RadioGroup的checked状态change事件
        findViewById<RadioGroup>(R.id.dfp_yciut_nksaz_dxnm).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Each branch stores a category code and recolors the four buttons so only one
                // gets the highlight color. The codes do not follow branch order: the second
                // branch stores 3 and the third stores 2.
                R.id.yuztu_oxnkjk_zvsjkb_gtlc -> {
                    feedbackType=1
                    findViewById<RadioButton>(R.id.pyw_mtgdf_hskrjx).setTextColor(resources.getColor(R.color.rwy_oydsoyg_nbsld_yriluch))
                    findViewById<RadioButton>(R.id.afl_kaoqkk_daihqm_zrpcu).setTextColor(resources.getColor(R.color.ltgt_hler_xmqw_wrcgv))
                    findViewById<RadioButton>(R.id.yozhp_itgfc_xbfxcq_xrvsx).setTextColor(resources.getColor(R.color.ltgt_hler_xmqw_wrcgv))
                    findViewById<RadioButton>(R.id.aha_vtzyazl_tqhptb_wxgro).setTextColor(resources.getColor(R.color.ltgt_hler_xmqw_wrcgv))
                }
                R.id.xsfya_huljo_nzare_rxplij -> {
                    feedbackType=3
                    findViewById<RadioButton>(R.id.pyw_mtgdf_hskrjx).setTextColor(resources.getColor(R.color.ltgt_hler_xmqw_wrcgv))
                    findViewById<RadioButton>(R.id.afl_kaoqkk_daihqm_zrpcu).setTextColor(resources.getColor(R.color.ltgt_hler_xmqw_wrcgv))
                    findViewById<RadioButton>(R.id.yozhp_itgfc_xbfxcq_xrvsx).setTextColor(resources.getColor(R.color.rwy_oydsoyg_nbsld_yriluch))
                    findViewById<RadioButton>(R.id.aha_vtzyazl_tqhptb_wxgro).setTextColor(resources.getColor(R.color.ltgt_hler_xmqw_wrcgv))
                }
                R.id.jze_mlvy_orcdys_rlfr -> {
                    feedbackType=2
                    findViewById<RadioButton>(R.id.pyw_mtgdf_hskrjx).setTextColor(resources.getColor(R.color.ltgt_hler_xmqw_wrcgv))
                    findViewById<RadioButton>(R.id.afl_kaoqkk_daihqm_zrpcu).setTextColor(resources.getColor(R.color.rwy_oydsoyg_nbsld_yriluch))
                    findViewById<RadioButton>(R.id.yozhp_itgfc_xbfxcq_xrvsx).setTextColor(resources.getColor(R.color.ltgt_hler_xmqw_wrcgv))
                    findViewById<RadioButton>(R.id.aha_vtzyazl_tqhptb_wxgro).setTextColor(resources.getColor(R.color.ltgt_hler_xmqw_wrcgv))
                }
                // A checkedId matched by none of these branches leaves both feedbackType and the
                // button colors unchanged.
                R.id.saufr_skxqyu_qinw_ladys -> {
                    feedbackType=99
                    findViewById<RadioButton>(R.id.pyw_mtgdf_hskrjx).setTextColor(resources.getColor(R.color.ltgt_hler_xmqw_wrcgv))
                    findViewById<RadioButton>(R.id.afl_kaoqkk_daihqm_zrpcu).setTextColor(resources.getColor(R.color.ltgt_hler_xmqw_wrcgv))
                    findViewById<RadioButton>(R.id.yozhp_itgfc_xbfxcq_xrvsx).setTextColor(resources.getColor(R.color.ltgt_hler_xmqw_wrcgv))
                    findViewById<RadioButton>(R.id.aha_vtzyazl_tqhptb_wxgro).setTextColor(resources.getColor(R.color.rwy_oydsoyg_nbsld_yriluch))
                }
                else -> {

                }
            }
        }
        findViewById<ImageView>(R.id.fmh_ifiksi_hfjdlu_fbicqt).setImageResource(R.mipmap.mbpevzb_usjnr_arraw)
        findViewById<ImageView>(R.id.fmh_ifiksi_hfjdlu_fbicqt).setOnClickListener {
            finish()
        }
        // Validation runs first and returns early, so a request is built only from values that
        // passed. Inputs are trimmed of every character up to and including space before they are
        // checked or sent.
        findViewById<TextView>(R.id.xzupr_eomtb_mpcwaz).setOnClickListener {
            // The contact is checked on its trimmed length, the value that is sent, and must be
            // exactly 11 characters. Otherwise a toast is shown and nothing is sent.
            if (findViewById<EditText>(R.id.zmuv_kzos_qoues).text.toString().trim { it <= ' ' }.length!=11){
                ToastUtils.showShort("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801")
                return@setOnClickListener
            }
            // Submission needs non-empty trimmed content and a trimmed contact of length 11. For
            // example, " abc " becomes "abc" and is accepted as content, while a 10-character
            // contact was already rejected above.
            if (StringUtils.isEmpty( findViewById<EditText>(R.id.jatch_laue_ausm_xfei).text.toString().trim { it <= ' ' })||
                    StringUtils.isEmpty(findViewById<EditText>(R.id.zmuv_kzos_qoues).text.toString().trim { it <= ' ' })||
                    findViewById<EditText>(R.id.zmuv_kzos_qoues).text.toString().trim { it <= ' ' }.length!=11
            ){
                ToastUtils.showShort("\u53cd\u9988\u5185\u5bb9\u6216\u8005\u8054\u7cfb\u4eba\u4e0d\u80fd\u4e3a\u7a7a")
            }else{
                // feedbackType is read at click time, so the most recent radio choice is what gets
                // sent.
                val request= FeedbackRequest()
                request.setAppSource("ygtq")
                request.setAppVersion(AppInfo.getAppVersionName())
                request.setDeviceId(DeviceInfo.getUniqueDeviceId())
                request.setContent(findViewById<EditText>(R.id.jatch_laue_ausm_xfei).text.toString().trim { it <= ' ' })
                request.setContactInformation(findViewById<EditText>(R.id.zmuv_kzos_qoues).text.toString().trim { it <= ' ' })
                request.setFeedbackType(feedbackType)
                // The outcome arrives later through getFeedback, which startObserve watches.
                mViewModel.submitFeedback(request)
            }
        }
        findViewById<TextView>(R.id.tqpo_fsrg_zujqj).setOnClickListener {
            showContact()
        }
    }

    override fun initData() {
        SpUtils.set("isFirst", true)
        // Only type 2 gets its own title string; 1 and every other value, 3 and 99 included, get
        // the string used for 1. The title reflects feedbackType when this runs and is not
        // refreshed by later radio choices.
        if (feedbackType==1){
            findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).setText("\u610f\u89c1\u53cd\u9988")
        }else if (feedbackType==2){
            findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).setText("\u6295\u8bc9\u4e3e\u62a5")
        }else{
            findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).setText("\u610f\u89c1\u53cd\u9988")
        }
    }

    override fun initVM() = getViewModel<FeedbackViewModel>()

    override fun startObserve() {
        // Any emitted value is shown as a toast and the activity then finishes, so a single
        // emission ends the form.
        mViewModel.getFeedback().observe(this){
            ToastUtils.showShort(it)
            finish()
        }
    }
    private fun showContact() {
        if (mDialog==null){
            mDialog = Dialog(this, R.style.wwokf_lngdijk_iwxj)

        }
        // Content and listeners are set again on each call, and the views are looked up only after
        // setContentView; before it, the dialog's findViewById would find nothing.
        mDialog!!.setContentView(R.layout.ilekz_kvopv_dukzm)
        // Dismissing only hides the dialog, which stays in mDialog for the next showContact.
        mDialog!!.findViewById<View?>(R.id.tmcnk_zeqmwe_ixkvpi_jbzxjc).setOnClickListener{ v: View? -> mDialog!!.dismiss() }
        // Copies a fixed literal under the label "Label" and toasts through the application
        // context; the dialog stays open.
        mDialog!!.findViewById<View>(R.id.tmcnk_bmb_fwj).setOnClickListener { v: View? ->
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("Label", "123456789"))
            Toast.makeText(this.getApplication(), "\u590d\u5236\u6210\u529f", Toast.LENGTH_SHORT).show()
        }
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }


    override fun setLayoutId(): Int {
        return R.layout.apcey_tttjdam_eggu
    }

}
