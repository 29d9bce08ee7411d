/*
 * Robolectric tests for CityManageActivity over the city list kept in CityRepository. saveThree
 * stores a location city and two saved ones. The tests then toggle edit mode, tap row buttons, and
 * reorder rows through the SwipeRecyclerView's private touch helper. They check the repository
 * order and the LocationEvents that Events collects from the default EventBus. Each test's Events
 * must be unregistered in @After; otherwise it would go on collecting events posted by later
 * tests.
 */
package com.weather.home.city

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.common.utils.CityRepository
import com.entity.bean.CityInfo
import com.entity.bean.LocationEvent
import com.entity.bean.LocationResult
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.touch.DefaultItemTouchHelper
import com.zj.weather.yaoguang.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Collects the LocationEvents the screens post. */
class Events {
    /**
     * Events in the order they were posted.
     */
    val got = mutableListOf<LocationEvent>()

    @Subscribe
    fun on(event: LocationEvent) {
        got += event
    }

    /**
     * Registering in init means nothing posted after construction is missed, with no separate
     * start call needed.
     */
    init {
        EventBus.getDefault().register(this)
    }

    fun close() = EventBus.getDefault().unregister(this)
}

@RunWith(RobolectricTestRunner::class)
class CityManageTest {

    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty collector.
     */
    private val events = Events()

    @After
    fun close() = events.close()

    private fun open() = Robolectric.buildActivity(CityManageActivity::class.java).setup().get()

    private fun CityManageActivity.list() = findViewById<SwipeRecyclerView>(R.id.oznz_rkmtwn_uzvaudy)
    /**
     * Idling first lets the list lay out. The !! fails the test if no holder is bound at that
     * position.
     */
    private fun CityManageActivity.row(position: Int): RecyclerView.ViewHolder {
        shadowOf(Looper.getMainLooper()).idle()
        return list().findViewHolderForAdapterPosition(position)!!
    }
    private fun CityManageActivity.tap(position: Int, id: Int) = row(position).itemView.findViewById<View>(id).performClick()
    /**
     * Reads the saved order straight from the repository, not from the screen.
     */
    private fun names() = CityRepository.selectCitys.map { it.city }
    /**
     * Runs main-looper work due within the next 150 ms, letting delayed posts and finishing
     * happen.
     */
    private fun after100ms() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))

    /**
     * Leaves 成都市 as the location city at index 0, followed by 北京市 and 上海市.
     */
    private fun saveThree() {
        CityRepository.updateLocation(LocationResult(1, "四川省", "成都市", null))
        CityRepository.insertCity(CityInfo("北京市", "110100").apply { province = "北京市" })
        CityRepository.insertCity(CityInfo("上海市", "310100").apply { province = "上海市" })
    }

    @Test
    fun editDeleteDefaultReorderAndBack() {
        saveThree()
        val screen = open()
        assertEquals(3, screen.list().adapter!!.itemCount)
        // The edit button shows the done button and the per-row delete buttons.
        screen.findViewById<View>(R.id.suz_kpfqbz_iwnfs_ghyfqr).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.wavdo_lwyrc_bkwlfg).visibility)
        assertEquals(View.VISIBLE, screen.row(1).itemView.findViewById<View>(R.id.zpwm_ltionk_lipxjp).visibility)

        // Row 0 is the location city, so deleting it only shows a toast.
        screen.tap(0, R.id.zpwm_ltionk_lipxjp)
        assertEquals("不能删除定位城市", ShadowToast.getTextOfLatestToast())
        // Making row 2 the default leaves exactly one default.
        screen.tap(2, R.id.oginz_ovnc_wfstai_yfebbb)
        assertEquals(listOf(false, false, true), CityRepository.selectCitys.map { it.isDefault })
        screen.tap(2, R.id.zpwm_ltionk_lipxjp)
        assertEquals("不能删除默认城市", ShadowToast.getTextOfLatestToast())

        // Drag gestures are not simulated, so the private mItemTouchHelper field is read by
        // reflection to call its move listener directly.
        val move = (SwipeRecyclerView::class.java.getDeclaredField("mItemTouchHelper").apply { isAccessible = true }
            .get(screen.list()) as DefaultItemTouchHelper).onItemMoveListener
        // A move onto row 0, the location city, is refused. Moving row 1 to row 2 succeeds and the
        // repository order follows.
        assertFalse(move.onItemMove(screen.row(1), screen.row(0)))
        assertTrue(move.onItemMove(screen.row(1), screen.row(2)))
        assertEquals(listOf("成都市", "上海市", "北京市"), names())

        // Row 2 is now 北京市, which is not the default, so this delete goes through.
        screen.tap(2, R.id.zpwm_ltionk_lipxjp)
        assertEquals(listOf("成都市", "上海市"), names())
        assertEquals(2, screen.list().adapter!!.itemCount)

        screen.findViewById<View>(R.id.wavdo_lwyrc_bkwlfg).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.suz_kpfqbz_iwnfs_ghyfqr).visibility)
        assertEquals(View.GONE, screen.row(1).itemView.findViewById<View>(R.id.zpwm_ltionk_lipxjp).visibility)

        // Leaving after edits posts city_select with the id now at index 1, which is 上海市, the city
        // made default.
        screen.onBackPressed()
        after100ms()
        assertTrue(screen.isFinishing)
        assertEquals(listOf(LocationEvent(CityRepository.selectCitys[1].cityId, "city_select")), events.got)
    }

    @Test
    fun pickingARowPostsItAndCloses() {
        saveThree()
        val screen = open()
        // Tapping a row's pick area outside edit mode posts that city's id and closes the screen.
        screen.tap(2, R.id.pvm_grzsjtc_oyyxnn_kzzxilm)
        after100ms()
        assertTrue(screen.isFinishing)
        assertEquals(listOf(LocationEvent(CityRepository.selectCitys[2].cityId, "city_select")), events.got)
    }

    @Test
    fun backPostsOnlyAfterEditingAndTheLastCityStays() {
        // The list is replaced with one city whose cityId is 2.
        CityRepository.setCitys(listOf(CityInfo("北京市", "110100").apply { cityId = 2 }))
        // Leaving without editing posts nothing.
        open().apply { onBackPressed() }
        after100ms()
        assertTrue(events.got.isEmpty())

        val screen = open()
        screen.findViewById<View>(R.id.suz_kpfqbz_iwnfs_ghyfqr).performClick()
        // In edit mode, tapping a row does not pick the city or close the screen.
        screen.tap(0, R.id.pvm_grzsjtc_oyyxnn_kzzxilm)
        assertFalse(screen.isFinishing)
        // The only city left cannot be deleted.
        screen.tap(0, R.id.zpwm_ltionk_lipxjp)
        assertEquals("城市不能为空", ShadowToast.getTextOfLatestToast())
        screen.onBackPressed()
        after100ms()
        // After edit mode, even with no change, back posts -1 with "city_select_change".
        assertEquals(listOf(LocationEvent(-1, "city_select_change")), events.got)
    }

    @Test
    fun addOpensCitySelection() {
        saveThree()
        val screen = open()
        // Add opens CitySelectActivity and finishes this screen.
        screen.findViewById<View>(R.id.aey_blzuhe_fmouy_seon).performClick()
        assertEquals(CitySelectActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }
}
