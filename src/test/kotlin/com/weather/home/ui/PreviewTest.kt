/*
 * Covers PhotoPreviewActivity's page editing and exit paths under Robolectric with native
 * graphics, so files written by rotate and crop decode with real sizes. Every page is a fresh grey
 * 60x40 PNG in filesDir, and preview() wraps the paths in a Photo for the given content type and
 * optional card type. tap clicks a view and drains the main looper so posted work and dialogs
 * settle before the next assertion. The tests read photos.paths after each action, because edits
 * put a new path into that list instead of keeping the old one.
 */
package com.weather.home.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.entity.photo.FileRecordDbHelper
import com.entity.photo.Photo
import com.zj.weather.yaoguang.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreviewTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A grey 60x40 PNG. */
    private fun page(name: String) = File(app.filesDir, name).apply {
        outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    /**
     * cardType is put into the intent even when null; only the two-sided card test sets it.
     */
    private fun preview(type: Int, vararg pages: String, cardType: String? = null) = Robolectric.buildActivity(PhotoPreviewActivity::class.java,
        Intent(app, PhotoPreviewActivity::class.java).putExtra("contentType", type).putExtra("cardType", cardType)
            .putExtra("photos", Photo(pages.toMutableList(), "文件扫描", "文件扫描1"))).setup().get()

    private fun PhotoPreviewActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }


    @Test
    fun aScanPagesRotatesCropsAsksOnBackAndSaves() {
        val first = page("a.png")
        val preview = preview(0, first, page("b.png"))
        // The test keeps this list reference and expects it to reflect later replacements without
        // being read again.
        val pages = preview.photos!!.paths!!
        assertEquals("文件扫描", preview.findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text)
        val counter = preview.findViewById<TextView>(R.id.ogw_rkjulxp_titgcz_fvczar)
        assertEquals("1/2", counter.text)
        preview.tap(R.id.ipg_kgbbatn_jhpdj)
        assertEquals("2/2", counter.text)
        // On the last page the next control is disabled, so the pager cannot run past 2/2.
        assertTrue(!preview.findViewById<View>(R.id.ipg_kgbbatn_jhpdj).isEnabled)
        preview.tap(R.id.luvxi_boeei_wejbwd)
        assertEquals("1/2", counter.text)
        // Rotating writes a new, turned file for the page.
        preview.tap(R.id.xyrqj_brlkcuf_sndvr)
        assertNotEquals(first, pages[0])
        // A 60x40 page turned a quarter turn decodes 40 wide.
        assertEquals(40, BitmapFactory.decodeFile(pages[0]).width)
        // Cropping replaces the page with a smaller file.
        val rotated = pages[0]
        preview.tap(R.id.dugzi_nthuzk_jpntzk_xjmqbm)
        preview.tap(R.id.qgix_mgjmdds_tuudvun)
        assertNotEquals(rotated, pages[0])
        // After the rotation the page is 60 tall, so the crop must leave it shorter than 60.
        assertTrue(BitmapFactory.decodeFile(pages[0]).height < 60)
        // Back asks first.
        preview.tap(R.id.fmh_ifiksi_hfjdlu_fbicqt)
        assertEquals("返回将放弃已拍摄页面，确认返回吗？", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm_content).text)
        // Cancel keeps the activity open.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_cancel).performClick()
        assertTrue(!preview.isFinishing)
        // Save: a record holding the pages as a JSON array, and the caller's result.
        preview.tap(R.id.dgt_xgfz_xasht_qnizz)
        waitFor { preview.isFinishing }
        // The expected result code is 999. The row must list the edited first path, not the
        // original a.png.
        assertEquals(999, shadowOf(preview).resultCode)
        FileRecordDbHelper(app).readableDatabase.rawQuery("SELECT type, images FROM file_record", null).use {
            assertTrue(it.moveToLast())
            assertEquals(0, it.getInt(0))
            assertEquals("[\"${pages[0]}\",\"${pages[1]}\"]", it.getString(1))
        }
    }

    @Test
    fun aTwoSidedCardEditsACopyAndARetakeReplacesOnePage() {
        val card = preview(1, page("front.png"), page("back.png"), cardType = "卡证(双拼)")
        val original = card.photos!!.paths!![0]
        // The first tap opens the edit panel.
        card.tap(R.id.nwi_etyoh_hvcj_ridnr)
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.jgk_nitjdrd_patbsqj).visibility)
        // This tap turns the page inside the panel, but index 0 still names the original file
        // because the edit goes to a copy.
        card.tap(R.id.hmee_lirhg_oxzqtn_jwdesv)
        assertEquals(original, card.photos!!.paths!![0])
        // Confirming writes the copy back: index 0 now decodes 40 wide, and the panel hides.
        card.tap(R.id.rikfy_tvwcru_ariei_ywcy)
        assertEquals(40, BitmapFactory.decodeFile(card.photos!!.paths!![0]).width)
        assertEquals(View.GONE, card.findViewById<View>(R.id.jgk_nitjdrd_patbsqj).visibility)

        val wine = preview(3, page("w1.png"), page("w2.png"))
        // Content type 3 shows 红酒识别 as the header.
        assertEquals("红酒识别", wine.findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text)
        wine.tap(R.id.ipg_kgbbatn_jhpdj)
        wine.tap(R.id.adsza_ybsis_wlws)
        // Retaking the second page starts CameraActivity with isagin set to 1.
        val camera = shadowOf(wine).nextStartedActivity
        assertEquals(CameraActivity::class.java.name, camera.component!!.className)
        assertEquals(1, camera.getIntExtra("isagin", 0))
        val shot = page("again.png")
        // Result code 601 with one photo replaces only the current, second page; the first keeps
        // its path.
        shadowOf(wine).receiveResult(camera, 601, Intent().putExtra("photos", Photo(mutableListOf(shot), "", "")))
        assertEquals(listOf(File(app.filesDir, "w1.png").path, shot), wine.photos!!.paths)
    }
}
