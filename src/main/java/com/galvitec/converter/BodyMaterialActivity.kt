/*
 * Computes an ideal body weight and five body measurements from one height entry. initView wires
 * three controls: a unit picker that writes a short unit code and a label into two text views, a
 * calculate button that validates the height and then calls toShowData, and a reset button that
 * hides the results and restores centimetres. toShowData reads the unit code back from that same
 * text view to choose its formulas, so the code the picker writes and the strings toShowData
 * compares against must match. Results are formatted to two decimals and shown in a panel that
 * initView's reset hides again.
 */
package com.galvitec.converter

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.weather.home.base.BaseActivity2
import com.mirezo.ext.loadFull
import com.mirezo.ext.loadInter
import com.common.utils.ClickUtils
import com.common.utils.NumberUtils
import com.common.utils.StatusBarUtils
import com.zj.weather.yaoguang.R

class BodyMaterialActivity : BaseActivity2() {

    override fun setLayoutId(): Int = R.layout.mnlsd_bpxomif_ctmc
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.blzew_wtsrh_ndwdla_rmitf))
        StatusBarUtils.darkMode(this, true)
        findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text = "最佳身材计算器"
        findViewById<ImageView>(R.id.fmh_ifiksi_hfjdlu_fbicqt).setOnClickListener {
            finish()
        }
        // The unit picker is built and shown inside the callback given to loadInter, so nothing
        // opens until that callback runs.
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.kmxq_rajkbo_fyftf_qugbrr), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@BodyMaterialActivity) {
                    val mInitData = arrayListOf("厘米", "英寸")
                    val mOptionPickerDialog = OptionPickerDialog(this@BodyMaterialActivity, mInitData, "选择单位")
                    mOptionPickerDialog.setOnSelectClickListener(object :
                        OptionPickerDialog.OnSelectClickListener {
                        override fun onSelect(mPosition: Int) {
                            // Positions follow the order of mInitData: 0 is centimetres and 1 is
                            // inches. Any other position leaves both text views, and so the unit,
                            // unchanged.
                            when (mPosition) {
                                0 -> {
                                    findViewById<TextView>(R.id.tscc_oqszne_pxae_onjg).text = "cm"
                                    findViewById<TextView>(R.id.vzm_hsmiyo_wouat).text = "厘米"
                                }

                                1 -> {
                                    findViewById<TextView>(R.id.tscc_oqszne_pxae_onjg).text = "in"
                                    findViewById<TextView>(R.id.vzm_hsmiyo_wouat).text = "英寸"
                                }
                            }
                        }
                    })
                    mOptionPickerDialog.show()
                }
            }
        })

        findViewById<TextView>(R.id.qxzpq_vzoxrcb_gtksytd).setOnClickListener {
            if (findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString().isEmpty()) {
                Toast.makeText(this, "条件不足！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (!NumberUtils.isNumber(findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString())) {
                Toast.makeText(this, "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The bounds test uses the raw entry before any inch conversion. For example, 68
            // passes whether the unit is cm or in, and 40 is rejected in either unit.
            if (findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString().toDouble() < 50 ||
                findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString()
                    .toDouble() > 250
            ) {
                Toast.makeText(this, "请输入正常的身高！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The keyboard is hidden before the results panel appears so it does not cover the
            // output.
            toHideSoft()

            loadFull(this) {
                toShowData()
            }
        }

        // Reset hides the results panel, clears the height and sets both unit views back to cm,
        // which is the state toShowData's first branch expects.
        findViewById<TextView>(R.id.kgt_gdogo_ltwrwug).setOnClickListener {
            loadInter(this@BodyMaterialActivity) {
                findViewById<ConstraintLayout>(R.id.dzg_aqtx_scezyyu).visibility = View.GONE
                findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text = Editable.Factory.getInstance().newEditable("")
                findViewById<TextView>(R.id.tscc_oqszne_pxae_onjg).text = "cm"
                findViewById<TextView>(R.id.vzm_hsmiyo_wouat).text = "厘米"
            }
        }
    }

    // Ideal weight and body measurements derived from the entered height (inches are converted to cm)
    fun toShowData() {
        // The panel is made visible before the values are filled in, so it shows even when the
        // unit code matches neither branch.
        findViewById<ConstraintLayout>(R.id.dzg_aqtx_scezyyu).visibility = View.VISIBLE
        val m1: String
        val m2: String
        val m3: String
        val m4: String
        val m5: String
        // m1 to m5 are vals without initializers, so every branch of this if-expression must
        // assign all five before m0 takes the branch's last expression.
        val m0 =
            if (findViewById<TextView>(R.id.tscc_oqszne_pxae_onjg).text == "cm") {
                // Each measurement is the height in cm times a fixed ratio. For 170 cm: m1 =
                // 62.90, m2 = 90.10, m3 = 91.80 and m5 = 30.60.
                m1 = String.format(
                    "%.2f",
                    findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString()
                        .toDouble() * 0.37
                )
                m2 = String.format(
                    "%.2f",
                    findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString()
                        .toDouble() * 0.53
                )
                m3 = String.format(
                    "%.2f",
                    findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString()
                        .toDouble() * 0.54
                )
                // m4 is the only measurement with a constant offset: 170 × 0.26 + 7.8 = 52.00.
                m4 = String.format(
                    "%.2f",
                    findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString()
                        .toDouble() * 0.26 + 7.8
                )
                m5 = String.format(
                    "%.2f",
                    findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString()
                        .toDouble() * 0.18
                )
                // Weight is (height − 100) × 0.9, so 170 cm gives 63.00 kg.
                String.format(
                    "%.2f",
                    (findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString()
                        .toDouble() - 100) * 0.9
                )
            } else if (findViewById<TextView>(R.id.tscc_oqszne_pxae_onjg).text == "in") {
                // The inch branch converts to cm with × 2.54 before applying the same ratios. For
                // example, 68 in becomes 172.72 cm, so the weight is (172.72 − 100) × 0.9 = 65.45
                // kg.
                m1 = String.format(
                    "%.2f",
                    findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString()
                        .toDouble() * 2.54 * 0.37
                )
                m2 = String.format(
                    "%.2f",
                    findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString()
                        .toDouble() * 2.54 * 0.53
                )
                m3 = String.format(
                    "%.2f",
                    findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString()
                        .toDouble() * 2.54 * 0.54
                )
                m4 = String.format(
                    "%.2f",
                    findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString()
                        .toDouble() * 2.54 * 0.26 + 7.8
                )
                m5 = String.format(
                    "%.2f",
                    findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString()
                        .toDouble() * 2.54 * 0.18
                )
                String.format(
                    "%.2f",
                    (findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString()
                        .toDouble() * 2.54 - 100) * 0.9
                )
            } else {
                // When the unit text is neither cm nor in, every value is empty and the labels
                // below show only the unit suffixes.
                m1 = ""
                m5 = ""
                m2 = ""
                m3 = ""
                m4 = ""
                ""
            }

        // Units are appended here rather than in the format calls, so the weight always reads in
        // kg and the measurements in cm, even after inch input.
        findViewById<TextView>(R.id.fyud_qtrh_eoupfjd_eyda).text = "${m0}kg"
        findViewById<TextView>(R.id.ljj_dnxgew_nvrqke_iuygrbz).text = "${m1}cm"
        findViewById<TextView>(R.id.cqmv_fuijris_gmfxxm).text = "${m2}cm"
        findViewById<TextView>(R.id.jxfn_pgzddqw_rzlmxgv).text = "${m3}cm"
        findViewById<TextView>(R.id.oviyk_atklpcd_lddetpl_lxhajev).text = "${m4}cm"
        findViewById<TextView>(R.id.fdh_vhgquk_yizt).text = "${m5}cm"
    }

    private fun toHideSoft() {
        // The decor view's window token identifies the whole window, so the keyboard can be hidden
        // without knowing which field has focus.
        val view: View = window.peekDecorView()
        val inputManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * No data is loaded here; all setup and listeners are in initView.
     */
    override fun initData() {

    }
}
