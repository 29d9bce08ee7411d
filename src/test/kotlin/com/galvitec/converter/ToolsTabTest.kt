/*
 * Exercises the tools tab of HomeActivity: each tile must launch the right screen with the right
 * extras, and the feature tiles must respect the ad switches on BasisTask and the per-feature
 * unlock values kept in SpUtils. Each test builds a fresh HomeActivity, reaches the tab through
 * toolsTab(), taps through tap() and reads launches one at a time from next(). switchesOff() puts
 * both switches back to false, since they are global state that later tests would otherwise see.
 */
package com.galvitec.converter

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.androidx.basis.BasisTask
import com.brarorel.rwjggscs.puyetshs.videopreview.FeatureSelectActivity
import com.common.utils.SpUtils
import com.module.viewmodel.CameraViewModel
import com.weather.home.HomeActivity
import com.weather.home.activity.FeedbackActivity
import com.weather.home.ui.CameraActivity
import com.weather.home.ui.mortgage.MortgageActivity
import com.weather.home.ui.tax.IncomeTaxActivity
import com.zj.weather.yaoguang.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ToolsTabTest {

    private val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /** The tools tab's view, shown through HomeActivity's own tab. */
    private fun toolsTab(): View {
        home.findViewById<View>(R.id.tab_my2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The tab is found by fragment type, and single() fails unless exactly one HomeFragment is
        // attached.
        return home.supportFragmentManager.fragments.single { it is HomeFragment }.requireView()
    }

    private fun tap(view: View) = view.performClick().also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Robolectric hands back the oldest launch not yet read, or null when there is none, so each
     * assertion uses up exactly the launch its own tap produced.
     */
    private fun next() = shadowOf(home).nextStartedActivity

    private fun featureTile(tab: View, type: Int) =
        tab.findViewById<ViewGroup>(R.id.tools_features).findViewWithTag<View>("$type")

    @After
    fun switchesOff() {
        BasisTask.totalSwitch = false
        BasisTask.insideSwitch = false
    }

    @Test
    fun everyTileOpensItsScreen() {
        val tab = toolsTab()
        // The expected labels come from CameraViewModel's function list, indexed by the same
        // number that the tile sends as contentType. The loop covers ten types and leaves out 4
        // and 5.
        val names = CameraViewModel().apply { getFunctionData(0, 0) }.functions.value!!
        for ((id, type) in listOf(R.id.ddl_mkucub_nadpb to 8, R.id.kxwi_wsil_eovu_jyxjdzt to 7, R.id.ydqgx_nljtab_ynqr to 3, R.id.sqqw_ldcfkcf_qqdk to 11,
                R.id.tools_translate_tile to 6, R.id.tools_scan_tile to 0, R.id.tools_card_tile to 1, R.id.tools_text_tile to 2,
                R.id.tools_car_model_tile to 9, R.id.tools_seal_tile to 10)) {
            val tile = tab.findViewById<View>(id)
            // each camera tile shows its function's name over its picture
            assertEquals(names[type], ((tile.parent as ViewGroup).getChildAt(1) as TextView).text.toString())
            tap(tile)
            val intent = next()
            assertEquals(CameraActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getIntExtra("contentType", -1))
        }
        tap(tab.findViewById(R.id.sbs_yopwxue_rhkish))
        next().let {
            assertEquals(FeedbackActivity::class.java.name, it.component!!.className)
            // Type 2 is the kind that FeedbackTest opens under the complaint title.
            assertEquals(2, it.getIntExtra("feedbackType", 0))
        }
        // Ad switches off: each feature tile goes straight to FeatureSelectActivity with its type
        val features = tab.findViewById<ViewGroup>(R.id.tools_features)
        val types = (0 until features.childCount).map {
            tap(features.getChildAt(it))
            next().also { i -> assertEquals(FeatureSelectActivity::class.java.name, i.component!!.className) }.getIntExtra("type", 0)
        }
        // There are sixteen tiles in layout order: types 1 to 9, then 20 to 26. With both switches
        // off, none of them showed a dialog.
        assertEquals((1..9) + (20..26), types)
        assertNull(ShadowDialog.getLatestDialog())
        for ((id, page) in listOf(R.id.tools_bmi to BmiActivity::class.java, R.id.tools_body to BodyMaterialActivity::class.java,
                R.id.tools_mortgage to MortgageActivity::class.java, R.id.tools_tax to IncomeTaxActivity::class.java)) {
            tap(tab.findViewById(id))
            assertEquals(page.name, next().component!!.className)
        }
    }

    @Test
    fun withTheAdSwitchesOnALockedFeatureOffersOneFreeTryThenOnlyTheUnlock() {
        BasisTask.totalSwitch = true
        BasisTask.insideSwitch = true
        val tab = toolsTab()
        // Already unlocked: opens at once, no dialog
        SpUtils.set("home_func_unlock_3", 1L)
        tap(featureTile(tab, 3))
        assertEquals(3, next().getIntExtra("type", 0))
        assertNull(ShadowDialog.getLatestDialog())

        // Locked: the free try opens it without unlocking it
        tap(featureTile(tab, 1))
        var dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tv_try).visibility)
        // Nothing opens while the dialog is waiting.
        assertNull(next())
        tap(dialog.findViewById(R.id.tv_try))
        assertEquals(1, next().getIntExtra("type", 0))
        assertFalse(dialog.isShowing)
        // The try leaves the stored value at 0, so feature 1 stays locked.
        assertEquals(0L, SpUtils.getLong("home_func_unlock_1"))

        // The try is used up: only the unlock is offered; it shows the ad, then records and opens
        tap(featureTile(tab, 2))
        dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_try).visibility)
        tap(dialog.findViewById(R.id.tv_unlock))
        assertEquals(2, next().getIntExtra("type", 0))
        // After the unlock, a positive value is stored under the feature's own key.
        assertTrue(SpUtils.getLong("home_func_unlock_2") > 0)

        // Once unlocked it opens without the dialog
        tap(featureTile(tab, 2))
        assertEquals(2, next().getIntExtra("type", 0))
        // The latest dialog is still the same object, so no new dialog was created for this tap.
        assertEquals(dialog, ShadowDialog.getLatestDialog())
    }
}
