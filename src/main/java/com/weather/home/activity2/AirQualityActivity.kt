/*
 * Shows the detail screen for one air pollutant: its title, icon, two descriptive texts and a
 * six-segment scale with a marker text view slid to the pollutant's value. The caller passes the
 * bean through actionStart, which keeps it in a companion field, not in intent extras, and then
 * starts the activity. initView waits for the first global layout to read the six bars' pixel
 * widths, then calls init. init picks resources and six bounds by the bean's type and hands the
 * bounds to airQualityIndex, which sets the bar maxima and positions the marker from those widths.
 */
package com.weather.home.activity2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.weather.home.base.BaseActivity2
import com.entity.bean.AirQualityBean
import com.common.utils.AirQualityStatus
import com.common.utils.MathUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.zj.weather.yaoguang.R

/**
 * to :空气质量详情
 */
class AirQualityActivity : BaseActivity2() {
    /**
     * Shared across all instances, so every screen shows whichever bean the latest actionStart
     * call stored, and the value outlives the activity.
     */
    companion object {
        private  var mQualityParameterBean: AirQualityBean? = null

        /**
         * Stores the bean before starting the activity, so the new instance reads it from the
         * companion field in init; a null bean makes init match no branch and leaves the layout's
         * defaults.
         */
        fun actionStart(context: Context, qualityParameterBean: AirQualityBean?) {
            val intent = Intent(context, AirQualityActivity::class.java)
            mQualityParameterBean = qualityParameterBean
            context.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.yhmnxz_lmyrync
    }

    override fun initData() {

    }

    /**
     * Widths are read in a layout callback because a view's width is still zero before the first
     * layout pass; reading them here directly would put every marker at offset zero.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.wgll_rbkihj_tnxpjo_amjhjvo))
        // Writes the two preference flags to true every time this screen is set up.
        SpUtils.set("airQuality", true)
        //点击事件
        findViewById<ImageView>(R.id.fmh_ifiksi_hfjdlu_fbicqt).setOnClickListener { finish() }
        SpUtils.set("isFirst", true)

        //获取控件 动态获取控件的宽度
        val viewTreeObserver = findViewById<ProgressBar>(R.id.isqt_noiek_iugliea_tkixhl).getViewTreeObserver()
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first so the width reads and init run once, not on
                // every later layout pass.
                findViewById<ProgressBar>(R.id.isqt_noiek_iugliea_tkixhl).getViewTreeObserver().removeOnGlobalLayoutListener(this)
                width_1 = findViewById<ProgressBar>(R.id.isqt_noiek_iugliea_tkixhl).width
                width_2 = findViewById<ProgressBar>(R.id.nntz_kowyjd_nmbr_fryzlcf).width
                width_3 = findViewById<ProgressBar>(R.id.adbns_aumjwcb_bvayz).width
                width_4 = findViewById<ProgressBar>(R.id.fnt_ruwuhfw_gyredfa_ihukhs).width
                width_5 = findViewById<ProgressBar>(R.id.fqge_klaxrbp_zgke_axogekp).width
                width_6 = findViewById<ProgressBar>(R.id.gvqh_ckplpt_irjggwc).width
                // init must follow the width reads because airQualityIndex scales offsets by
                // width_1..width_6.
                init()
            }
        })
    }

    /**
     * Pixel widths of the six scale bars in left-to-right order; they stay zero until the layout
     * callback fills them, and airQualityIndex sums them to place the marker.
     */
    private var width_1 = 0
    private var width_2 = 0
    private var width_3 = 0
    private var width_4 = 0
    private var width_5 = 0
    private var width_6 = 0


    /**
     * Fills the screen for the bean's type and must run after the widths are known; each branch
     * sets title, icon, the two text resources, passes six ascending bounds to airQualityIndex,
     * then writes the value and its status into the marker.
     */
    private fun init() {
        // A null bean or a type outside these six labels matches no branch, so nothing on the
        // screen is filled or positioned.
        when (mQualityParameterBean?.type) {
            "细颗粒物" -> {
                // The two particulate branches put type and name together in the title; the four
                // gas branches below show only the type.
                findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text = String.format(mQualityParameterBean?.type + mQualityParameterBean?.name)
                //图标
                findViewById<ImageView>(R.id.wmwc_qkqjkfm_xqif).setImageResource(R.mipmap.hcuxo_cqti)
                //特点
                findViewById<TextView>(R.id.itvxd_bzvp_lnnv).text = resources.getString(R.string.ezsro_aqasgzi_blixmet)
                //建议
                findViewById<TextView>(R.id.wfkqt_fadkk_elyng_wgook).text = resources.getString(R.string.iyhsn_cryrkwy_xlyl)
                // Bounds must be ascending, since each bar's max is the gap to the previous bound;
                // here the maxima come out as 35, 40, 40, 35, 100 and 250.
                val bounds = intArrayOf(35, 75, 115, 150, 250, 500)
                airQualityIndex(bounds)
                // The marker text is the raw value followed directly by the status text that
                // AirQualityStatus returns for this pollutant.
                findViewById<TextView>(R.id.qecu_ijkqpf_qyed).text = String.format("${mQualityParameterBean?.value}${AirQualityStatus.getPM2_5Status(mQualityParameterBean?.value!!, 1)}")
            }
            "粗颗粒物" -> {
                findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text = mQualityParameterBean?.type + mQualityParameterBean?.name
                //图标
                findViewById<ImageView>(R.id.wmwc_qkqjkfm_xqif).setImageResource(R.mipmap.ulbm_hlfnh_chxme)
                //特点
                findViewById<TextView>(R.id.itvxd_bzvp_lnnv).text = resources.getString(R.string.bbyv_ctnap_vldf)
                //建议
                findViewById<TextView>(R.id.wfkqt_fadkk_elyng_wgook).text = resources.getString(R.string.sje_lyxma_qnlps_uxidpxa)
                // Same steps as the branch above; only the bounds, the icon, the text resources
                // and the status function differ between branches.
                val bounds = intArrayOf(50, 150, 250, 350, 420, 600)
                airQualityIndex(bounds)
                findViewById<TextView>(R.id.qecu_ijkqpf_qyed).text = String.format("${mQualityParameterBean?.value}${AirQualityStatus.getPM10Status(mQualityParameterBean?.value!!, 1)}")
            }
            "二氧化硫" -> {
                findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text = mQualityParameterBean?.type
                //图标
                findViewById<ImageView>(R.id.wmwc_qkqjkfm_xqif).setImageResource(R.mipmap.jipp_pbqa)
                //特点
                findViewById<TextView>(R.id.itvxd_bzvp_lnnv).text = resources.getString(R.string.euvi_gipt_tptsyp_bksn)
                //建议
                findViewById<TextView>(R.id.wfkqt_fadkk_elyng_wgook).text = resources.getString(R.string.qcp_rhvo_dbwepm_dwpnwhs)
                // With these bounds the bar maxima are 50, 100, 325, 325, 800 and 500, so bars of
                // equal screen width cover very different value ranges.
                val bounds = intArrayOf(50, 150, 475, 800, 1600, 2100)
                airQualityIndex(bounds)
                findViewById<TextView>(R.id.qecu_ijkqpf_qyed).text = String.format("${mQualityParameterBean?.value}${AirQualityStatus.getSo2Status(mQualityParameterBean?.value!!, 1)}")
            }
            "二氧化氮" -> {
                findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text = mQualityParameterBean?.type
                //图标
                findViewById<ImageView>(R.id.wmwc_qkqjkfm_xqif).setImageResource(R.mipmap.yvpdgq_vcklc_oxujrlw)
                //特点
                findViewById<TextView>(R.id.itvxd_bzvp_lnnv).text = resources.getString(R.string.noapj_vdpwa_nlggvp_exbh)
                //建议
                findViewById<TextView>(R.id.wfkqt_fadkk_elyng_wgook).text = resources.getString(R.string.czv_nlssc_qdrda_ehqs)
                val bounds = intArrayOf(100, 200, 700, 1200, 2340, 3840)
                airQualityIndex(bounds)
                findViewById<TextView>(R.id.qecu_ijkqpf_qyed).text = String.format("${mQualityParameterBean?.value}${AirQualityStatus.getNo2Status(mQualityParameterBean?.value!!, 1)}")
            }
            "一氧化碳" -> {
                findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text = mQualityParameterBean?.type
                //图标
                findViewById<ImageView>(R.id.wmwc_qkqjkfm_xqif).setImageResource(R.mipmap.cqgifc_xxovpxh)
                //特点
                findViewById<TextView>(R.id.itvxd_bzvp_lnnv).text = resources.getString(R.string.pre_yievkl_sgpzzqr_idji)
                //建议
                findViewById<TextView>(R.id.wfkqt_fadkk_elyng_wgook).text = resources.getString(R.string.qhhvm_exzd_xmxe_vhncsxv)
                // Small bounds give bar maxima of 5, 5, 25, 25, 30 and 60; the marker offset still
                // scales by each bar's pixel width.
                val bounds = intArrayOf(5, 10, 35, 60, 90, 150)
                airQualityIndex(bounds)
                findViewById<TextView>(R.id.qecu_ijkqpf_qyed).text = String.format("${mQualityParameterBean?.value}${AirQualityStatus.getCOStatus(mQualityParameterBean?.value!!, 1)}")
            }
            "臭氧" -> {
                findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text = mQualityParameterBean?.type
                //图标
                findViewById<ImageView>(R.id.wmwc_qkqjkfm_xqif).setImageResource(R.mipmap.jxba_phrlotc)
                //特点
                findViewById<TextView>(R.id.itvxd_bzvp_lnnv).text = resources.getString(R.string.wro_kuuhyw_qskszuv_ymfcu)
                //建议
                findViewById<TextView>(R.id.wfkqt_fadkk_elyng_wgook).text = resources.getString(R.string.avo_ujbctut_kmbszs)
                // Here the first bar alone covers 0 to 160, and the others have maxima of 40, 100,
                // 100, 400 and 400.
                val bounds = intArrayOf(160, 200, 300, 400, 800, 1200)
                airQualityIndex(bounds)
                findViewById<TextView>(R.id.qecu_ijkqpf_qyed).text = String.format("${mQualityParameterBean?.value}${AirQualityStatus.getO3Status(mQualityParameterBean?.value!!, 1)}")
            }
        }
    }

    /**
     * Expects exactly six ascending bounds and a non-null bean; it labels each bar with its upper
     * bound, makes each bar's max the width of its value range, and moves the marker to the bar
     * containing the value at a point scaled within that bar.
     */
    private fun airQualityIndex(bounds: IntArray) {
        //各个节点的数值
        findViewById<TextView>(R.id.doahp_wmyqhy_givpyem).text = bounds[0].toString()
        findViewById<TextView>(R.id.axj_gitnzx_jhag_ddum).text = bounds[1].toString()
        findViewById<TextView>(R.id.okru_zvzrn_biqub_fccu).text = bounds[2].toString()
        findViewById<TextView>(R.id.fnt_yqsi_wtsclh).text = bounds[3].toString()
        findViewById<TextView>(R.id.kvgkr_eynr_pgjjf_ifgm).text = bounds[4].toString()
        findViewById<TextView>(R.id.qghiy_hqsp_ydijczr_bcrdek).text = bounds[5].toString()


        //区分数值
        findViewById<ProgressBar>(R.id.isqt_noiek_iugliea_tkixhl).max = bounds[0]
        findViewById<ProgressBar>(R.id.nntz_kowyjd_nmbr_fryzlcf).max = bounds[1] - bounds[0]
        findViewById<ProgressBar>(R.id.adbns_aumjwcb_bvayz).max = bounds[2] - bounds[1]
        findViewById<ProgressBar>(R.id.fnt_ruwuhfw_gyredfa_ihukhs).max = bounds[3] - bounds[2]
        findViewById<ProgressBar>(R.id.fqge_klaxrbp_zgke_axogekp).max = bounds[4] - bounds[3]
        findViewById<ProgressBar>(R.id.gvqh_ckplpt_irjggwc).max = bounds[5] - bounds[4]

        //根据数值所在区间设置标记的背景和位置
        if (mQualityParameterBean!!.value <= bounds[0]) {
            findViewById<TextView>(R.id.qecu_ijkqpf_qyed).setBackgroundResource(R.mipmap.jwysceb_wfslos_hcbng)
            val one = MathUtils.div(mQualityParameterBean!!.value, findViewById<ProgressBar>(R.id.isqt_noiek_iugliea_tkixhl).max)
            // For the first bar the offset is the MathUtils.div result for value against max,
            // multiplied by width_1, with no earlier widths added.
            findViewById<TextView>(R.id.qecu_ijkqpf_qyed).setTranslationX((one * width_1).toFloat())
        } else if (mQualityParameterBean!!.value >= bounds[0] && mQualityParameterBean!!.value <= bounds[1]) {
            findViewById<TextView>(R.id.qecu_ijkqpf_qyed).setBackgroundResource(R.mipmap.thzq_byed_btnft)
            // The value is shifted down by the previous bound before dividing, so the division
            // sees only the part that lies within this bar.
            val two = MathUtils.div(mQualityParameterBean!!.value - bounds[0], findViewById<ProgressBar>(R.id.nntz_kowyjd_nmbr_fryzlcf).max)
            findViewById<TextView>(R.id.qecu_ijkqpf_qyed).setTranslationX(width_1.toFloat() + (two * width_2).toFloat())
        } else if (mQualityParameterBean!!.value >= bounds[1] && mQualityParameterBean!!.value <= bounds[2]) {
            findViewById<TextView>(R.id.qecu_ijkqpf_qyed).setBackgroundResource(R.mipmap.crbeyj_oqhb)
            // Example for PM2.5 at 95: it is above 75 and at most 115, so this branch divides 95 -
            // 75 = 20 by the bar max 40 and adds that share of width_3 to width_1 + width_2.
            val three = MathUtils.div(mQualityParameterBean!!.value - bounds[1], findViewById<ProgressBar>(R.id.adbns_aumjwcb_bvayz).max)
            findViewById<TextView>(R.id.qecu_ijkqpf_qyed).setTranslationX((width_1 + width_2).toFloat() + (three * width_3).toFloat())
        } else if (mQualityParameterBean!!.value >= bounds[2] && mQualityParameterBean!!.value <= bounds[3]) {
            findViewById<TextView>(R.id.qecu_ijkqpf_qyed).setBackgroundResource(R.mipmap.ownwr_kqzwrcm)
            val four = MathUtils.div(mQualityParameterBean!!.value - bounds[2], findViewById<ProgressBar>(R.id.fnt_ruwuhfw_gyredfa_ihukhs).max)
            // Every branch uses the same rule: the offset is the sum of the widths of all earlier
            // bars plus the scaled share of the current bar's width.
            findViewById<TextView>(R.id.qecu_ijkqpf_qyed).setTranslationX((width_1 + width_2 + width_3).toFloat() + (four * width_4).toFloat())
        } else if (mQualityParameterBean!!.value >= bounds[3] && mQualityParameterBean!!.value <= bounds[4]) {
            findViewById<TextView>(R.id.qecu_ijkqpf_qyed).setBackgroundResource(R.mipmap.yvucax_pmuai)
            val five = MathUtils.div(mQualityParameterBean!!.value - bounds[3], findViewById<ProgressBar>(R.id.fqge_klaxrbp_zgke_axogekp).max)
            findViewById<TextView>(R.id.qecu_ijkqpf_qyed).setTranslationX((width_1 + width_2 + width_3 + width_4).toFloat() + (five * width_5).toFloat())
        } else if (mQualityParameterBean!!.value >= bounds[4] && mQualityParameterBean!!.value <= bounds[5]) {
            findViewById<TextView>(R.id.qecu_ijkqpf_qyed).setBackgroundResource(R.mipmap.qiduhf_bnal_pgsuv)
            val six = MathUtils.div(mQualityParameterBean!!.value - bounds[4], findViewById<ProgressBar>(R.id.gvqh_ckplpt_irjggwc).max)
            // The last segment ends at the full summed width, so a value equal to bounds[5]
            // puts the marker at the right end of the scale.
            findViewById<TextView>(R.id.qecu_ijkqpf_qyed).setTranslationX((width_1 + width_2 + width_3 + width_4 + width_5).toFloat() + (six * width_6).toFloat())
        }
    }


}
