/*
 * Robolectric tests of IncomeTaxActivity's monthly tax tab and year-end bonus tab. Each test gets
 * a fresh page, built after the RxJava computation scheduler is swapped for a TestScheduler, and
 * the hook is reset afterwards. tap clicks a view, drains the looper, moves the clock past the
 * click window and returns the toast the click raised, or null. open checks which screen the page
 * started and builds it from the same intent; pick taps rows on that screen and delivers its
 * result back to the page.
 */
package com.weather.home.ui.tax

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zj.weather.yaoguang.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
class IncomeTaxTest {

    // The page's buttons drop clicks within 2 s of the last one: a test clock moves past that
    private val clock = TestScheduler().also { t -> RxJavaHooks.setOnComputationScheduler { t } }
    /**
     * Field initializers run in order, so the page subscribes on the test clock, not on a real
     * scheduler.
     */
    private val page = Robolectric.buildActivity(IncomeTaxActivity::class.java).setup().get()

    /**
     * Puts the real schedulers back for later test classes.
     */
    @After
    fun resetRx() = RxJavaHooks.reset()

    private fun tap(view: View): String? {
        // Cleared first, so a null return means this click raised no toast.
        ShadowToast.reset()
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // 3 s is past the 2 s window, so the next tap is not dropped.
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
        return ShadowToast.getTextOfLatestToast()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps row [position] of the list [list] on [screen], then hands the screen's result back to the page. */
    private fun pick(screen: Activity, list: Int, vararg positions: Int, confirm: Int? = null) {
        val rows = screen.findViewById<RecyclerView>(list)
        for (p in positions) {
            // Scrolling and idling bind the row, so its view holder is not null.
            rows.scrollToPosition(p)
            shadowOf(Looper.getMainLooper()).idle()
            tap(rows.findViewHolderForAdapterPosition(p)!!.itemView)
        }
        confirm?.let { tap(screen.findViewById(it)) }
        val shadow = shadowOf(screen)
        // The result goes back as the answer to the page's pending request for a result.
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, shadow.resultCode, shadow.resultIntent)
    }

    private fun <T : Activity> open(screen: Class<T>): T {
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        // Built with the page's own intent, so the screen sees the extras the page sent.
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    @Test
    fun aTabReachedBySwipeIsMarkedAsATappedOne() {
        val tabs = listOf(R.id.hhebc_cjzn_glahk, R.id.cixaa_ulqknjl_nsfrnb_xwviau).map { page.findViewById<TextView>(it) }
        tap(tabs[1])
        val selected = tabs[1].currentTextColor
        // Setting currentItem directly stands for a swipe. The selected colour must then move to
        // tab 0.
        page.findViewById<ViewPager>(R.id.bphha_fwiuhee_sikqo_rmkanx).currentItem = 0
        assertEquals(selected, tabs[0].currentTextColor)
        assertNotEquals(selected, tabs[1].currentTextColor)
    }

    @Test
    fun monthlyTaxFromCityRatesAndDeductions() {
        val tab = page.tab01
        val salary = tab.findViewById<EditText>(R.id.oppa_fgefs_xkdmu)
        assertEquals("请输入税前工资！", tap(tab.findViewById(R.id.kjb_ubvtre_dlkfmox)))
        salary.setText("0")
        assertEquals("税前工资不能为0！", tap(tab.findViewById(R.id.kjb_ubvtre_dlkfmox)))
        salary.setText(".")
        // "." also counts as zero, not as empty.
        assertEquals("税前工资不能为0！", tap(tab.findViewById(R.id.kjb_ubvtre_dlkfmox)))

        // A hot city's title loses its "热门" mark; the others show as they are
        tap(tab.findViewById(R.id.zsyrx_ilfj_eaysz_cvpdaw))
        pick(open(CitySelectActivity::class.java), R.id.rv_city, 8)
        assertEquals("天津", tab.text(R.id.zsyrx_ilfj_eaysz_cvpdaw))
        tap(tab.findViewById(R.id.zsyrx_ilfj_eaysz_cvpdaw))
        pick(open(CitySelectActivity::class.java), R.id.rv_city, 0)
        assertEquals("北京", tab.text(R.id.zsyrx_ilfj_eaysz_cvpdaw))
        // The six rate fields shown once the city at position 0 is chosen.
        assertEquals(listOf("8", "16", "2", "9.8", "12", "12"), listOf(R.id.hyc_zddcom_ikki, R.id.mbqq_nspy_iupp_gqizhd,
            R.id.muj_npctbh_gudrf_hjrrjz, R.id.quv_itrv_nxdedg, R.id.uha_lqlhya_vtnpck, R.id.ptk_qlsevg_oweew_nihnlrv).map { tab.text(it) })

        // Housing loan then rent: one housing item at most; a second tap takes an item off
        tap(tab.findViewById(R.id.kjyh_gcamla_yzlq))
        var items = open(DeductionItemActivity::class.java)
        // Position 1 is tapped twice, so it ends up off the list. After the one-housing-item rule
        // the label reads 2 items and 3500.
        pick(items, R.id.rv_items, 3, 4, 1, 0, 1, confirm = R.id.tv_confirm)
        assertEquals("2项(3500元)", tab.text(R.id.kjyh_gcamla_yzlq))
        // The chosen items go back in when the list opens again
        tap(tab.findViewById(R.id.kjyh_gcamla_yzlq))
        items = open(DeductionItemActivity::class.java)
        // The reopened list reads the chosen items back from the page, so the total matches the
        // label.
        assertEquals("已选2项，合计3500元/月", items.window.decorView.text(R.id.tv_total))

        // 20000 − 22.5% personal (4500) − 3500 − 5000 = 7000 taxable: 10% less 210
        salary.setText("20000")
        assertNull(tap(tab.findViewById(R.id.kjb_ubvtre_dlkfmox)))
        var result = open(TaxResultActivity::class.java).window.decorView
        // Tax is 7000 × 10% − 210 = 490. After tax, 20000 − 4500 − 490 = 15010.
        assertEquals(listOf("应纳税所得额：7000.00元", "个人所得税：490.00元", "税后工资：15010.00元"),
            listOf(R.id.tv_taxable, R.id.tv_tax, R.id.tv_after_tax).map { result.text(it) })
        // Nothing taxable below the threshold
        salary.setText("8000")
        tap(tab.findViewById(R.id.kjb_ubvtre_dlkfmox))
        result = open(TaxResultActivity::class.java).window.decorView
        // 8000 − 1800 − 3500 − 5000 is −2300, shown as 0.00 taxable and 0.00 tax. The filter
        // strips the label so only the number is compared.
        assertEquals("0.00" to "个人所得税：0.00元", result.text(R.id.tv_taxable).filter { it.isDigit() || it == '.' } to result.text(R.id.tv_tax))
    }

    @Test
    fun yearEndBonusIsTaxedOnItsOwn() {
        val tab = page.tab02
        // Fills both fields and taps calculate, returning the toast or null.
        fun calc(bonus: String, salary: String): String? {
            tab.findViewById<EditText>(R.id.jwdqs_wklqko_cdbwvl).setText(bonus)
            tab.findViewById<EditText>(R.id.fohaj_laowb_ethpyy).setText(salary)
            return tap(tab.findViewById(R.id.vkflg_ahxnbo_brjnl_kxid))
        }
        assertEquals("请输入年终奖！", calc("", "3000"))
        assertEquals("年终奖不能为0！", calc("0", "3000"))
        // The bonus is checked first; a salary of "." counts as zero, while an empty salary has
        // its own message.
        assertEquals("当月工资不能为0！", calc("36000", "."))
        assertEquals("请输入当月工资！", calc("36000", ""))
        assertEquals("当月工资不能为0！", calc("36000", "0"))
        // bonus ÷ 12 picks the bracket, whatever the month's salary: 3000 a month is 3%
        assertNull(calc("36000", "3000"))
        var result = open(IncomeInputActivity::class.java).window.decorView
        // 36000 ÷ 12 = 3000 is in the 3% bracket: 36000 × 3% = 1080, leaving 34920.
        assertEquals("应缴个税：1080.00元" to "税后年终奖：34920.00元", result.text(R.id.tv_tax) to result.text(R.id.tv_after_tax))
        // One yuan more moves it into the 10% bracket, less the 210 quick deduction
        calc("36001", "20000")
        result = open(IncomeInputActivity::class.java).window.decorView
        // 36001 ÷ 12 is just over 3000, so 36001 × 10% − 210 = 3390.10.
        assertEquals("应缴个税：3390.10元", result.text(R.id.tv_tax))
        calc("1200000", "20000")
        // 1200000 ÷ 12 = 100000 falls in the 45% bracket: 540000 less a 15160 quick deduction
        // gives 524840.
        assertEquals("应缴个税：524840.00元", open(IncomeInputActivity::class.java).window.decorView.text(R.id.tv_tax))
    }
}
