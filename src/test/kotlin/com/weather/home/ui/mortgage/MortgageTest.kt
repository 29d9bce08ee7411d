/*
 * Checks MortgageActivity's three tabs (commercial, provident fund and combined) through their
 * input checks and the figures MortgageResultActivity shows. calc fills a tab's fields, clicks its
 * button and returns the latest toast; null means the inputs passed and a result screen was
 * started. result builds that screen from the started intent and reads its visible lines plus the
 * schedule's row count. The Rx computation scheduler is replaced by a TestScheduler as the test
 * instance is created, before the activity is built, and reset after each test.
 */
package com.weather.home.ui.mortgage

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zj.weather.yaoguang.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MortgageTest {

    // The calculate buttons drop clicks within 2 s of the last one: a test clock moves past that
    private val clock = TestScheduler().also { t -> RxJavaHooks.setOnComputationScheduler { t } }
    private val page = Robolectric.buildActivity(MortgageActivity::class.java).setup().get()

    @After
    fun resetRx() = RxJavaHooks.reset()

    /** Fills [fields] of [tab] with [values], taps [button]: the toast shown, if any. */
    private fun calc(tab: View, button: Int, fields: List<Int>, vararg values: String): String? {
        // zip stops at the shorter list, so passing fewer values than fields leaves the remaining
        // fields untouched.
        fields.zip(values) { id, v -> tab.findViewById<EditText>(id).setText(v) }
        // Reset so that a null return means this click raised no toast.
        ShadowToast.reset()
        tab.findViewById<View>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Moves past the two-second window so the next call's click is not dropped.
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
        return ShadowToast.getTextOfLatestToast()
    }

    /** The result screen the last calculation opened: way, total, months, monthly, decrease, interest, repayment. */
    private fun result(): List<String> {
        // Consumes the last started intent, so it can be called once per successful calculation.
        val result = Robolectric.buildActivity(MortgageResultActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val schedule = result.findViewById<RecyclerView>(R.id.rv_schedule)
        return listOf(R.id.tv_way, R.id.tv_loan_total, R.id.tv_months, R.id.tv_monthly, R.id.tv_decrease,
            R.id.tv_total_interest, R.id.tv_total_repay).map { result.findViewById<TextView>(it) }
            .filter { it.visibility == View.VISIBLE }.map { it.text.toString() } + "${schedule.adapter!!.itemCount}"
    }

    @Test
    fun commercialLoanChecksAndBothMethods() {
        val tab = page.tab01
        val fields = listOf(R.id.dqz_wxwhk_vsxonda, R.id.bfyr_efinuv_lbqlyx_celpjlb, R.id.lkt_dwgr_jnzah)
        fun calc(vararg values: String) = calc(tab, R.id.kjb_ubvtre_dlkfmox, fields, *values)
        // The rejections cover a missing amount, a missing rate, a zero term, a non-number, an
        // amount above 9999 or below 1 (in units of 10,000 yuan), and a term over 30 years.
        assertEquals("请输入贷款金额！", calc("", "4.9", "30"))
        assertEquals("请输入利率！", calc("100", "", "30"))
        assertEquals("请输入贷款年限！", calc("100", "4.9", "0"))
        assertEquals("输入的数字不合法！", calc("100", "4.9%", "30"))
        assertEquals("贷款金额最高为9999w元！", calc("9999.5", "4.9", "30"))
        assertEquals("贷款金额最低为1w元！", calc("0.5", "4.9", "30"))
        assertEquals("贷款期限最高为30年！", calc("100", "4.9", "31"))
        // No rejected input started a result screen.
        assertNull(shadowOf(page).nextStartedActivity)
        // A term in part years counts its months
        assertNull(calc("100", "4.9", "2.5"))
        // 2.5 years × 12 gives 30 months.
        assertEquals("还款月数：30月", result()[2])

        assertNull(calc("100", "4.9", "30"))
        // Equal instalments on 1,000,000 yuan at 4.9% over 360 months give 5307.27 a month; 360 ×
        // 5307.27 is about the 1910616.19 repaid.
        assertEquals(listOf("还款方式：等额本息", "贷款总额：100.00万元", "还款月数：360月", "每月月供：5307.27元",
            "支付利息：910616.19元", "还款总额：1910616.19元", "360"), result())
        // With equal principal, the first month is 1,000,000/360 = 2777.78 plus 1,000,000 ×
        // 4.9%/12 = 4083.33, giving 6861.11. Each month drops by 2777.78 × 4.9%/12 = 11.34, and
        // interest totals 4083.33 × 361/2 = 737041.67.
        tab.findViewById<RadioButton>(R.id.rkd_rbcd_dhknl).performClick()
        assertNull(calc("100", "4.9", "30"))
        assertEquals(listOf("还款方式：等额本金", "贷款总额：100.00万元", "还款月数：360月", "首月月供：6861.11元",
            "每月递减：11.34元", "支付利息：737041.67元", "还款总额：1737041.67元", "360"), result())
    }

    @Test
    fun fundAndCombinedLoans() {
        val fund = listOf(R.id.sca_vrqflpq_xrtw, R.id.iesky_vcqle_axslyo, R.id.iwucb_xwoky_viehx_xdxejij)
        fun fund(vararg values: String) = calc(page.tab02, R.id.vkflg_ahxnbo_brjnl_kxid, fund, *values)
        // The fund tab caps the amount at 100 and requires at least 1, in units of 10,000 yuan.
        assertEquals("公积金贷款金额最高为100w元！", fund("101", "3.25", "20"))
        assertEquals("公积金贷款金额最低为1w元！", fund("0.9", "3.25", "20"))
        assertNull(fund("50", "3.25", "0.5"))
        // 0.5 years gives 6 months.
        assertEquals("还款月数：6月", result()[2])
        assertNull(fund("50", "3.25", "20"))
        assertEquals(listOf("还款方式：等额本息", "贷款总额：50.00万元", "还款月数：240月", "每月月供：2835.98元",
            "支付利息：180634.91元", "还款总额：680634.91元", "240"), result())

        val both = listOf(R.id.akhvg_dzrh_lynup, R.id.pkayh_gemulu_sahsjvu_wjcnb, R.id.nuq_chnh_seyb_ppgv,
            R.id.mxuf_ddptbii_qgjw, R.id.zpf_slyrpf_aakok_qlpwp)
        fun both(vararg values: String) = calc(page.tab03, R.id.omxcy_flceg_paqtbdd, both, *values)
        // The combined tab checks each part against its own limits, and rejects a 30.5-year term
        // just as it rejects 31.
        assertEquals("请输入公积金贷款金额！", both("100", "4.9", "", "3.25", "30"))
        assertEquals("商业贷款金额最高为9999w元！", both("10000", "4.9", "50", "3.25", "30"))
        assertEquals("公积金贷款金额最高为100w元！", both("100", "4.9", "101", "3.25", "30"))
        assertEquals("贷款期限最多30年！", both("100", "4.9", "50", "3.25", "31"))
        assertEquals("贷款期限最多30年！", both("100", "4.9", "50", "3.25", "30.5"))
        // The combined schedule is the commercial one and the fund one added month by month
        assertNull(both("100", "4.9", "50", "3.25", "30"))
        // The monthly 7483.30 is the commercial 5307.27 plus 2176.03 for the fund part, and the
        // fund part's interest is 1193987.57 − 910616.19 = 283371.38.
        assertEquals(listOf("还款方式：等额本息", "贷款总额：150.00万元", "还款月数：360月", "每月月供：7483.30元",
            "支付利息：1193987.57元", "还款总额：2693987.57元", "360"), result())
    }
}
