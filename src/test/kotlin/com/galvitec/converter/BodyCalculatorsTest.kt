/*
 * Drives the BMI and body-measurement screens through Robolectric by typing into their fields,
 * tapping the calculate and reset buttons, and reading either the latest toast or the result
 * views. Every tap goes through tap(), which clicks, drains the main looper and then moves the
 * RxJava test clock forward 3 s, so the buttons' 2 s guard never swallows the next click. A null
 * toast from calc() means the input was accepted and the result panel was filled.
 */
package com.galvitec.converter

import android.os.Looper
import android.view.View
import android.widget.EditText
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BodyCalculatorsTest {

    // The buttons drop clicks within 2 s of the last one: a test clock moves past that after each tap
    private val clock = TestScheduler().also { t -> RxJavaHooks.setOnComputationScheduler { t } }

    @After
    fun resetRx() = RxJavaHooks.reset()

    private fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun bmiRefusesBadInputAndRatesAGoodOne() {
        val bmi = Robolectric.buildActivity(BmiActivity::class.java).setup().get()
        val panel = bmi.findViewById<View>(R.id.byppr_ciwfs_jwmbjdt)
        fun calc(height: String, weight: String): String? {
            bmi.findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao).setText(height)
            bmi.findViewById<EditText>(R.id.bervo_reykz_eyxkooe_mzdpep).setText(weight)
            // The toast is cleared before each tap, so an earlier call's message cannot pass for
            // this one's answer, and null then means no toast at all.
            ShadowToast.reset()
            tap(bmi.findViewById(R.id.qxzpq_vzoxrcb_gtksytd))
            return ShadowToast.getTextOfLatestToast()
        }
        // These run in order: an empty weight, a non-numeric height, then each bound. 49.9 cm and
        // 301 cm are refused while 50 cm is accepted further down; −1 kg and 300.5 kg are refused
        // while 0 kg is accepted. None of them shows the panel.
        assertEquals("条件不足！", calc("170", ""))
        assertEquals("输入的数字不合法！", calc("1.7m", "65"))
        assertEquals("请输入正常的身高！", calc("49.9", "65"))
        assertEquals("请输入正常的身高！", calc("301", "65"))
        assertEquals("请输入正常的体重！", calc("170", "-1"))
        assertEquals("请输入正常的体重！", calc("170", "300.5"))
        assertEquals(View.GONE, panel.visibility)

        assertNull(calc("170", "65"))
        val page = bmi.window.decorView
        assertEquals(View.VISIBLE, panel.visibility)
        // The index is 65 kg / 1.70² m = 22.49, shown with two decimals.
        assertEquals("22.49", page.text(R.id.ipgl_oapz_zpznyj_urufm))
        assertEquals("正常", page.text(R.id.pzkjp_oseelh_kgymbnb))
        assertEquals("63.00", page.text(R.id.fyud_qtrh_eoupfjd_eyda))
        // The bands at their edges: 50 cm / 0 kg is allowed and thin; 23.0 is already overweight
        assertNull(calc("50", "0"))
        assertEquals("偏瘦", page.text(R.id.pzkjp_oseelh_kgymbnb))
        // With a 100 cm height the index equals the weight in kg, so 23 kg gives exactly 23.00 and
        // 30 kg gives exactly 30.00.
        assertNull(calc("100", "23"))
        assertEquals("23.00" to "过重", page.text(R.id.ipgl_oapz_zpznyj_urufm) to page.text(R.id.pzkjp_oseelh_kgymbnb))
        assertNull(calc("100", "30"))
        assertEquals("肥胖", page.text(R.id.pzkjp_oseelh_kgymbnb))

        // Reset hides the panel and also empties both input fields.
        tap(bmi.findViewById(R.id.kgt_gdogo_ltwrwug))
        assertEquals(View.GONE, panel.visibility)
        assertEquals("" to "", page.text(R.id.nlj_uera_jcczgz_vdntao) to page.text(R.id.bervo_reykz_eyxkooe_mzdpep))
    }

    @Test
    fun bodyMeasurementsInCentimetresAndInches() {
        val body = Robolectric.buildActivity(BodyMaterialActivity::class.java).setup().get()
        val page = body.window.decorView
        val height = body.findViewById<EditText>(R.id.nlj_uera_jcczgz_vdntao)
        fun calc(value: String): String? {
            height.setText(value)
            ShadowToast.reset()
            tap(body.findViewById(R.id.qxzpq_vzoxrcb_gtksytd))
            return ShadowToast.getTextOfLatestToast()
        }
        // Reads the six result views in a fixed order. The first is a weight in kg and the rest
        // are lengths that carry their unit, which is the order the expected lists below follow.
        fun results() = listOf(R.id.fyud_qtrh_eoupfjd_eyda, R.id.ljj_dnxgew_nvrqke_iuygrbz, R.id.cqmv_fuijris_gmfxxm,
            R.id.jxfn_pgzddqw_rzlmxgv, R.id.oviyk_atklpcd_lddetpl_lxhajev, R.id.fdh_vhgquk_yizt).map { page.text(it) }
        // Opens the unit chooser and checks that its two rows are centimetres, then inches. It
        // then taps the row at position: 0 for centimetres, 1 for inches.
        fun pickUnit(position: Int) {
            tap(body.findViewById(R.id.kmxq_rajkbo_fyftf_qugbrr))
            val dialog = ShadowDialog.getLatestDialog()
            val rows = dialog.findViewById<RecyclerView>(R.id.lygz_lgkp_drlgo)
            assertEquals(listOf("厘米", "英寸"), (0..1).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_option).text })
            tap(rows.getChildAt(position))
        }

        assertEquals("条件不足！", calc(""))
        assertEquals("输入的数字不合法！", calc("abc"))
        assertEquals("请输入正常的身高！", calc("49"))
        assertEquals("请输入正常的身高！", calc("250.1"))
        assertEquals(View.GONE, body.findViewById<View>(R.id.dzg_aqtx_scezyyu).visibility)

        assertNull(calc("170"))
        // Four of the lengths are fixed fractions of the height: 62.90 = 170 × 0.37, 90.10 = 170 ×
        // 0.53, 91.80 = 170 × 0.54 and 30.60 = 170 × 0.18.
        assertEquals(listOf("63.00kg", "62.90cm", "90.10cm", "91.80cm", "52.00cm", "30.60cm"), results())

        pickUnit(1)
        assertEquals("in" to "英寸", page.text(R.id.tscc_oqszne_pxae_onjg) to page.text(R.id.vzm_hsmiyo_wouat))
        // 70 in is 177.8 cm; the 50–250 rule is on the number as typed, so 45 in is refused
        assertNull(calc("70"))
        // The same fractions of 177.8 cm give 65.79, 94.23, 96.01 and 32.00. The weight follows
        // the same pattern as 63.00 = (170 − 100) × 0.9, since 70.02 = (177.8 − 100) × 0.9.
        // Results stay in cm and kg even when the height is typed in inches.
        assertEquals(listOf("70.02kg", "65.79cm", "94.23cm", "96.01cm", "54.03cm", "32.00cm"), results())
        assertEquals("请输入正常的身高！", calc("45"))

        // Switching back to centimetres restores both unit labels. Picking inches again lets the
        // reset show that it also returns the unit to cm.
        pickUnit(0)
        assertEquals("cm" to "厘米", page.text(R.id.tscc_oqszne_pxae_onjg) to page.text(R.id.vzm_hsmiyo_wouat))
        pickUnit(1)
        tap(body.findViewById(R.id.kgt_gdogo_ltwrwug))
        assertEquals(View.GONE, body.findViewById<View>(R.id.dzg_aqtx_scezyyu).visibility)
        assertEquals(listOf("", "cm"), listOf(height.text.toString(), page.text(R.id.tscc_oqszne_pxae_onjg)))
    }
}
