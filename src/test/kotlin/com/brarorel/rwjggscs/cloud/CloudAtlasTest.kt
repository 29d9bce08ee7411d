/*
 * Opens the my tab of HomeActivity and checks the cloud list. It checks the row types and the
 * order of the eight cloud card titles. It checks that a card's copy button puts its content on
 * the clipboard with a toast. It checks that another button starts PermissionSettingsActivity.
 */
package com.brarorel.rwjggscs.cloud

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.weather.home.HomeActivity
import com.weather.home.activity.PermissionSettingsActivity
import com.zj.weather.yaoguang.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CloudAtlasTest {

    @Test
    fun listsTheEightTypesCopiesOneAndOpensTheSettings() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.tab_my).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = home.findViewById<RecyclerView>(R.id.fzbw_qjriya_avbmyyq)
        val items = (list.adapter as CloudAdapter).data
        // There are nine rows, with the only type-2 row at position 1, between the first and
        // second cloud cards.
        assertEquals(listOf(1, 2, 1, 1, 1, 1, 1, 1, 1), items.map { it.itemType })
        assertEquals(listOf("积雨云", "雨层云", "积云", "层积云", "卷积云", "卷云", "高层云", "碎层云"),
            items.filter { it.itemType == 1 }.map { it.title })

        // The copy button of the card after the ad row puts that card's text on the clipboard.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        // The list is measured and laid out 20000 pixels tall so that every row is bound, which
        // gives position 2 a view holder to click.
        list.layout(0, 0, 1080, 20000)
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.cwqq_yaefyy_vvpgpag_elzelp).performClick()
        val clipboard = home.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // items[2] is the second cloud card, 雨层云, and its content must be what was copied.
        assertEquals(items[2].content, clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        home.findViewById<View>(R.id.wmn_zmaukzn_miev).performClick()
        assertEquals(PermissionSettingsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
