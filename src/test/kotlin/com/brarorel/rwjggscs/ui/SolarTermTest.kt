/*
 * Checks the solar term tab of HomeActivity and the term detail screen against StubServer, which
 * is started before every test. The tab fetches this year's 24 terms with the key stored under
 * "appkey". A stored key the server does not know leaves the list empty and the key unchanged.
 * Tapping a row marks it selected and opens JieQiDetailActivity with an id one above its position.
 * The detail shows picture, name, date and only the sections that have text, and stays blank when
 * the reply is not OK. Replies arrive off the main thread, so results are awaited with waitFor.
 */
package com.brarorel.rwjggscs.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.common.utils.SpUtils
import com.weather.app.AppContext
import com.weather.home.HomeActivity
import com.zj.weather.yaoguang.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.SolarApi
import server.StubServer
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SolarTermTest {

    @Before
    fun startServer() = StubServer.start()

    /**
     * Polls up to 40 times, draining the main looper and then sleeping 50 ms, roughly two seconds
     * at most. It returns silently on timeout, so the caller's assertions report any failure; a
     * condition that is never true just waits out the full time.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 40) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /**
     * Idling after the tab click commits the fragment transaction; single() fails if there are
     * zero or several SolarTermFragments.
     */
    private fun solarTab(): Pair<HomeActivity, SolarTermFragment> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.tab_msg).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return home to home.supportFragmentManager.fragments.filterIsInstance<SolarTermFragment>().single()
    }

    @Test
    fun theTabListsThisYearsTermsWithAFetchedKeyAndOpensATappedOne() {
        val (home, tab) = solarTab()
        waitFor { tab.solarAdapter!!.data.size == 24 }
        // With no key stored beforehand, the tab ends up storing the key from the solar_app_key
        // resource.
        assertEquals(AppContext.CONTEXT.getString(R.string.solar_app_key), SpUtils.getString("appkey"))
        val terms = tab.solarAdapter!!.data
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // In date order through this year, with the equinoxes and solstices on their known days.
        assertEquals(terms.map { it.time }.sorted(), terms.map { it.time })
        assertTrue(terms.all { it.time.startsWith("$year-") })
        // substring(5, 10) keeps the MM-dd part of a time that starts with yyyy-MM-dd.
        val day = terms.associate { it.name to it.time.substring(5, 10) }
        assertTrue(day["春分"] in setOf("03-20", "03-21"))
        assertTrue(day["夏至"] in setOf("06-20", "06-21", "06-22"))
        assertTrue(day["秋分"] in setOf("09-22", "09-23"))
        assertTrue(day["冬至"] in setOf("12-21", "12-22"))
        assertTrue(day["清明"] in setOf("04-04", "04-05"))

        val list = home.findViewById<RecyclerView>(R.id.fzbw_qjriya_avbmyyq)
        // A detached RecyclerView binds rows only after measure and layout, so a 1080 by 1920 pass
        // is needed for position 5 to have a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(5)!!.itemView
        assertEquals("春分", row.findViewById<TextView>(R.id.mtn_hskquvx_jkzxalk).text)
        // The shown date uses the day from the list: substring(3) of "MM-dd" is the two-digit day.
        assertEquals("${year}年03月${day["春分"]!!.substring(3)}日", row.findViewById<TextView>(R.id.dzb_cudxijn_hnhtmd_ugmy).text)

        row.performClick()
        // Exactly one row is marked selected: the one that was tapped.
        assertEquals(listOf(5), terms.indices.filter { terms[it].selector })
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(JieQiDetailActivity::class.java.name, opened.component!!.className)
        // The detail id is one above the adapter position, so position 5 opens id 6.
        assertEquals(6, opened.getIntExtra("jieqiid", 0))
    }

    @Test
    fun anUnknownStoredKeyLeavesTheListEmpty() {
        SpUtils.set("appkey", "someone-else")
        val (_, tab) = solarTab()
        waitFor { false }
        assertEquals(0, tab.solarAdapter!!.data.size)
        assertEquals("someone-else", SpUtils.getString("appkey"))
    }

    /**
     * Waits until the picture is set; for replies that never set it, waitFor runs out and the
     * screen is returned as it is.
     */
    private fun detail(id: Int): JieQiDetailActivity {
        val screen = Robolectric.buildActivity(JieQiDetailActivity::class.java,
            Intent(AppContext.CONTEXT, JieQiDetailActivity::class.java).putExtra("jieqiid", id)).setup().get()
        waitFor { screen.findViewById<ImageView>(R.id.hgc_dvfeeam_vdjijjl).drawable != null }
        return screen
    }

    @Test
    fun theDetailShowsPictureNameAndOnlyTheSectionsWithText() {
        // Sets the known key so the detail request is accepted.
        SpUtils.set("appkey", AppContext.CONTEXT.getString(R.string.solar_app_key))
        val screen = detail(1)
        assertNotNull(screen.findViewById<ImageView>(R.id.hgc_dvfeeam_vdjijjl).drawable)
        assertEquals("小寒", screen.findViewById<TextView>(R.id.tcxk_iccnz_qobkgu).text)
        // The expected date comes from the stub's own list for this year; index 0 is the term with
        // id 1.
        val time = SolarApi.terms(Calendar.getInstance().get(Calendar.YEAR))[0]["time"] as String
        // Turns the yyyy-MM-dd prefix into month 月 day 日 form, zero padding kept.
        assertEquals("${time.substring(5, 7)}月${time.substring(8, 10)}日", screen.findViewById<TextView>(R.id.pcc_gzgcgpm_cfmtfz).text)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.kmhe_nwnprrw_nblyofk_wptfwbs).visibility)
        assertTrue(screen.findViewById<TextView>(R.id.dccgw_ityhbl_hzsricu).text.contains("小寒"))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rth_kioqt_cnwk).visibility)
        // 小寒 has no customs text: its section stays hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.msf_hssy_hgnqx).visibility)
    }

    @Test
    fun aReplyOtherThanOkLeavesTheDetailAsItIs() {
        // An unknown term id, then an unknown key.
        for ((key, id) in listOf(AppContext.CONTEXT.getString(R.string.solar_app_key) to 99, "someone-else" to 1)) {
            SpUtils.set("appkey", key)
            val screen = detail(id)
            // An empty name, no picture and a hidden section together show that nothing from the
            // reply was applied.
            assertEquals("", screen.findViewById<TextView>(R.id.tcxk_iccnz_qobkgu).text.toString())
            assertNull(screen.findViewById<ImageView>(R.id.hgc_dvfeeam_vdjijjl).drawable)
            assertEquals(View.GONE, screen.findViewById<View>(R.id.kmhe_nwnprrw_nblyofk_wptfwbs).visibility)
        }
    }
}
