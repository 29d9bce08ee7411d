/*
 * Computes a body mass index from a height in centimetres and a weight, then fills a result panel
 * with the index, a standard weight and a category. initView wires three actions: a back button, a
 * reset action and a calculate action. The calculate action validates both fields in order, hides
 * the keyboard and hands toShowData to loadFull. Every step reads the two EditTexts directly each
 * time, so the class keeps no input state in fields. Reset hides the result panel again and clears
 * both inputs.
 */
package com.galvitec.converter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.mirezo.ext.loadFull
import com.mirezo.ext.loadInter
import com.weather.home.base.BaseActivity2
import com.common.utils.ClickUtils
import com.common.utils.NumberUtils
import com.common.utils.StatusBarUtils
import com.zj.weather.yaoguang.R
import java.math.BigDecimal

class BmiActivity : BaseActivity2() {
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.fmh_ifiksi_hfjdlu_fbicqt).setOnClickListener {
            finish()
        }
        val resetView = findViewById<TextView>(R.id.kgt_gdogo_ltwrwug)
        ClickUtils.doubleClick(resetView, object : ClickUtils.OnEvent{
            override fun onEventClick() {
                // The reset work is passed as a block to loadInter, so the panel is hidden and the
                // fields are cleared only when that block runs.
                this@BmiActivity.loadInter {
                    findViewById<ConstraintLayout>(R.id.byppr_ciwfs_jwmbjdt).visibility = View.GONE
                    findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).setText("")
                    findViewById<EditText>(R.id.bervo_reykz_eyxkooe_mzdpep).setText("")
                }
            }
        })
        val calculateView = findViewById<TextView>(R.id.qxzpq_vzoxrcb_gtksytd)
        ClickUtils.doubleClick(calculateView, object : ClickUtils.OnEvent{
            override fun onEventClick() {
                if (findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString().isEmpty() || findViewById<EditText>(R.id.bervo_reykz_eyxkooe_mzdpep).text.toString().isEmpty()){
                    Toast.makeText(this@BmiActivity, "条件不足！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (!NumberUtils.isNumber(findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString()) || !NumberUtils.isNumber(findViewById<EditText>(R.id.bervo_reykz_eyxkooe_mzdpep).text.toString())){
                    Toast.makeText(this@BmiActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                    return
                }
                // Height is bounded to 50–300 inclusive because toShowData divides it by 100 to
                // get metres, so the divisor's square is at least 0.25.
                if (findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString().toDouble() < 50 || findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString().toDouble() > 300){
                    Toast.makeText(this@BmiActivity, "请输入正常的身高！", Toast.LENGTH_SHORT).show()
                    return
                }
                // A weight of 0 passes this check and yields a BMI of 0.00, which falls in the
                // first category.
                if (findViewById<EditText>(R.id.bervo_reykz_eyxkooe_mzdpep).text.toString().toDouble() < 0 || findViewById<EditText>(R.id.bervo_reykz_eyxkooe_mzdpep).text.toString().toDouble() > 300){
                    Toast.makeText(this@BmiActivity, "请输入正常的体重！", Toast.LENGTH_SHORT).show()
                    return
                }
                toHideSoft()
                this@BmiActivity.loadFull {
                    toShowData()
                }
            }
        })

    }

    /**
     * Makes the panel visible first, then overwrites every result TextView, so values from an
     * earlier calculation are replaced.
     */
    fun toShowData(){
        findViewById<ConstraintLayout>(R.id.byppr_ciwfs_jwmbjdt).visibility = View.VISIBLE
        // This is the square of the height in metres. For 170 cm it is about 1.7 × 1.7 = 2.89.
        // BigDecimal(Double) keeps the binary value, so the result is not exactly 2.89.
        val heightSquared = BigDecimal(findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString().toDouble()/100).multiply(BigDecimal(findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString().toDouble()/100))
        // Weight is parsed from its string and divided by that square, rounded half-up to two
        // decimals. For example, 65 / 2.89 gives 22.49, and the standard weight for 170 cm is (170
        // − 100) × 0.9 = 63.00.
        val bmi = BigDecimal(findViewById<EditText>(R.id.bervo_reykz_eyxkooe_mzdpep).text.toString()).divide(heightSquared, 2, BigDecimal.ROUND_HALF_UP)
        findViewById<TextView>(R.id.ipgl_oapz_zpznyj_urufm).text = "${bmi}"
        // standard weight: (height in cm - 100) * 0.9
        findViewById<TextView>(R.id.fyud_qtrh_eoupfjd_eyda).text = String.format("%.2f", (findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).text.toString().toDouble()-100)*0.9)
        // The bands are half-open: below 18.5, from 18.5 up to 23, from 23 up to 30, and 30 or
        // more. So 22.49 lands in the second band and 30.00 in the last. Each branch sets the same
        // three TextViews.
        if (bmi.toDouble() < 18.5){
            findViewById<TextView>(R.id.pzkjp_oseelh_kgymbnb).text = "偏瘦"
            findViewById<TextView>(R.id.rwhq_mjuk_wbovuye).text = "低"
            findViewById<TextView>(R.id.mnb_qebtpnr_xvnaolv).text = "你的体型适合当模特"
        }else if (bmi.toDouble() >= 18.5 && bmi.toDouble() < 23){
            findViewById<TextView>(R.id.pzkjp_oseelh_kgymbnb).text = "正常"
            findViewById<TextView>(R.id.rwhq_mjuk_wbovuye).text = "低"
            findViewById<TextView>(R.id.mnb_qebtpnr_xvnaolv).text = "哇，你的体型好标准"
        }else if (bmi.toDouble() >= 23 && bmi.toDouble() < 30){
            findViewById<TextView>(R.id.pzkjp_oseelh_kgymbnb).text = "过重"
            findViewById<TextView>(R.id.rwhq_mjuk_wbovuye).text = "略高"
            findViewById<TextView>(R.id.mnb_qebtpnr_xvnaolv).text = "您的体型在大唐是标准身材哦"
        }else{
            findViewById<TextView>(R.id.pzkjp_oseelh_kgymbnb).text = "肥胖"
            findViewById<TextView>(R.id.rwhq_mjuk_wbovuye).text = "高"
            findViewById<TextView>(R.id.mnb_qebtpnr_xvnaolv).text = "额～自己开心就好！o(π--π)o"
        }
    }

    override fun initData() {
        val topBar = findViewById<RelativeLayout>(R.id.blzew_wtsrh_ndwdla_rmitf)
        StatusBarUtils.setPaddingSmart(this, topBar)
        StatusBarUtils.darkMode(this, true)
        findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text = "BMI指数计算"
    }

    /**
     * Uses the decor view's window token, so the window's decor must already exist, as it does
     * once the views can be clicked.
     */
    private fun toHideSoft(){
        val decorView = window.peekDecorView()
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(
            decorView.windowToken, 0
        )
    }

    /**
     * The layout must contain every view id that this class looks up.
     */
    override fun setLayoutId(): Int {
        return R.layout.vjcykn_ovbp_bxpqz
    }
}
