/*
 * Robolectric tests of three dialogs shown over a plain Activity. BlockingDialog must stay open on
 * Back. TemperaturePickerDialog must pass the selected row to its listener only on confirm.
 * PermissionDeniedDialog must word its title and message for each permission code and call back
 * from its settings button.
 */
package com.brarorel.rwjggscs.dialog

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eltaza.iksjehss.PermissionDeniedDialog
import com.zj.weather.yaoguang.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * JUnit creates a new test instance for each method, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun theBlockingDialogShowsItsLayoutAndIgnoresBack() {
        val dialog = BlockingDialog(activity).apply { show() }
        assertTrue(dialog.findViewById<ViewGroup>(android.R.id.content).childCount > 0)
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
    }

    @Test
    fun theTemperatureWheelPicksAValueThatSureHandsOnAndCancelDoesNot() {
        val picked = mutableListOf<String>()
        fun open() = TemperaturePickerDialog(activity).apply {
            setOnSelectButtonListener(object : TemperaturePickerDialog.OnSelectQuitListener {
                override fun sure(temperature: String) { picked += temperature }
            })
            show()
        }
        var dialog = open()
        dialog.window!!.decorView.run {
            measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST))
            // Measuring and laying out the decor view gives the wheel a real height, and the
            // scroll below is based on that height.
            layout(0, 0, 800, measuredHeight)
        }
        val wheel = dialog.findViewById<WheelView>(R.id.lyd_pouu_lgwtiw_bsxy)
        // A drag that stops a little past the fourth row settles on it.
        wheel.scrollTo(0, wheel.height + 10)
        // An ACTION_UP starts the wheel settling, and the 500 ms idle lets it finish before
        // confirm is clicked.
        wheel.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        dialog.findViewById<View>(R.id.tawf_fpcucbc_zbrvxx_onoxh).performClick()
        // The fourth row is 25°: confirm passes it on once and closes the dialog.
        assertEquals(listOf("25°"), picked)
        assertFalse(dialog.isShowing)
        dialog = open()
        // Cancel closes the dialog without a callback, so the list stays the same.
        dialog.findViewById<View>(R.id.tcnjp_hygm_sljo_cvhraik).performClick()
        assertEquals(listOf("25°"), picked)
        assertFalse(dialog.isShowing)
        // A row selected in code is handed on as a dragged one is.
        dialog = open()
        // Index 3 is the same fourth row the drag reached, so the same value is passed on.
        dialog.setSelection(3)
        dialog.findViewById<View>(R.id.tawf_fpcucbc_zbrvxx_onoxh).performClick()
        assertEquals(listOf("25°", "25°"), picked)
    }

    @Test
    fun thePermissionDialogNamesEachPermissionAndItsSettingsButtonCallsBack() {
        val name = activity.getString(R.string.app_name)
        val texts = mapOf(1 to ("无法使用相机" to "【权限】>【相机】"), 2 to ("无法使用存储权限" to "【权限】>【存储】"),
            3 to ("无法使用位置权限" to "【权限】>【位置】"))
        var settings = 0
        for ((code, text) in texts) {
            val dialog = PermissionDeniedDialog(activity, code).apply {
                setOnSettingListener(object : PermissionDeniedDialog.OnClickListener { override fun setting() { settings++ } })
                show()
            }
            assertEquals(text.first, dialog.findViewById<TextView>(R.id.mwxb_upasxs_znajzc).text)
            val message = dialog.findViewById<TextView>(R.id.pls_rypyels_pfptt).text.toString()
            // The message must name the app inside 【】 and give that permission's settings path.
            // The message text doubles as the failure text.
            assertTrue(message, message.contains("【$name】") && message.contains(text.second))
            // Code 3 has its button under a different id. Whichever button is clicked, the dialog
            // closes.
            dialog.findViewById<View>(if (code == 3) R.id.wgrj_tlare_pofwlb_xkxgvpo else R.id.aai_lscsq_vffz).performClick()
            assertFalse(dialog.isShowing)
        }
        // Only the clicks for codes 1 and 2 reached setting(); the button clicked for code 3 does
        // not call the listener.
        assertEquals(2, settings)
    }
}
