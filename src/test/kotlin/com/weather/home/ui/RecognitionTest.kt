/*
 * Checks the recognition paths started from PhotoPreviewActivity against StubServer, which is
 * started before each test. For content types 3, 7, 8 and 11, a text page leads to
 * PhotoResultActivity, whose result code is handed back to the preview with receiveResult. A blank
 * page must instead end in a toast or, for type 11, a tip dialog. Type 2 reads all pages into
 * IdentifyTextDialog, whose back, next and save actions drive the preview. records() counts
 * file_record rows so saving answers can be told from closing ones.
 */
package com.weather.home.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.entity.photo.FileRecordDbHelper
import com.entity.photo.Photo
import com.zj.weather.yaoguang.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.io.File
import testing.waitFor
import testing.textPage

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecognitionTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun server() = StubServer.start()


    private fun preview(type: Int, vararg pages: String) = Robolectric.buildActivity(PhotoPreviewActivity::class.java,
        Intent(app, PhotoPreviewActivity::class.java).putExtra("contentType", type)
            .putExtra("photos", Photo(pages.toMutableList(), "t", "t1"))).setup().get()


    @Test
    fun recognizeNowOpensTheResultWhoseAnswersCloseThePreview() {
        // Each type maps to a label expected somewhere in the result text.
        val fields = mapOf(3 to "wineNameCn：", 7 to "车架号：", 8 to "landmark：", 11 to "社会信用代码：")
        for ((type, field) in fields) {
            val preview = preview(type, textPage(app.filesDir, "p$type.png", 10))
            val button = preview.findViewById<TextView>(R.id.zwf_bwkk_djnqw)
            // Only type 11 labels the button 立即核验; the other types read 立即识别.
            assertEquals(if (type == 11) "立即核验" else "立即识别", button.text)
            button.performClick()
            var next: Intent? = null
            // Recognition finishes asynchronously, and nextStartedActivity pops the intent, so it
            // is captured the moment it appears.
            waitFor { shadowOf(preview).nextStartedActivity?.also { next = it } != null }
            val result = Robolectric.buildActivity(PhotoResultActivity::class.java, next).setup().get()
            assertTrue(result.findViewById<TextView>(R.id.photo_result_content).text.contains(field))
            // Save (778) stores a record; close (779) does not; both close the preview with 999.
            val answer = if (type == 3) R.id.photo_result_save else R.id.photo_result_close
            result.findViewById<View>(answer).performClick()
            // The count is taken before the result is delivered, so any change comes from the
            // preview's response.
            val before = records()
            shadowOf(preview).receiveResult(next, shadowOf(result).resultCode, null)
            waitFor { preview.isFinishing }
            assertEquals(999, shadowOf(preview).resultCode)
            // The saved row is written asynchronously, so type 3 waits for exactly one more row;
            // for the other types the count must not change.
            if (type == 3) waitFor { records() == before + 1 } else assertEquals(before, records())
        }
    }

    private fun records() = FileRecordDbHelper(app).readableDatabase.rawQuery("SELECT count(*) FROM file_record", null)
        .use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun aBlankPageFindsNothingAndTheLicenceSaysSoInATip() {
        for (type in listOf(3, 7, 8, 11)) {
            // Reset so that a toast from the previous iteration cannot satisfy the wait.
            ShadowToast.reset()
            val preview = preview(type, textPage(app.filesDir, "blank$type.png"))
            preview.findViewById<View>(R.id.zwf_bwkk_djnqw).performClick()
            // Type 11 reports a blank page with a tip dialog whose confirm finishes the preview;
            // the other types show a toast.
            if (type == 11) {
                waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.know_tip_confirm) != null }
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.know_tip_confirm).performClick()
                assertTrue(preview.isFinishing)
            } else {
                waitFor { ShadowToast.getTextOfLatestToast() != null }
                assertEquals("无识别结果", ShadowToast.getTextOfLatestToast())
            }
            // Neither branch may start a result screen.
            assertEquals(null, shadowOf(preview).nextStartedActivity)
        }
    }

    @Test
    fun textRecognitionReadsEveryPageIntoTheDialogWhichSavesTheRecord() {
        // The two pages together are expected to yield four lines of text in the dialog.
        val preview = preview(2, textPage(app.filesDir, "a.png", 5), textPage(app.filesDir, "b.png", 5, 20, 30))
        preview.findViewById<View>(R.id.dgt_xgfz_xasht_qnizz).performClick()
        var dialog: IdentifyTextDialog? = null
        // The dialog is looked up by its fragment tag and kept for the steps below.
        waitFor { (preview.supportFragmentManager.findFragmentByTag("IdentifyTextDialog") as? IdentifyTextDialog)?.also { dialog = it } != null }
        val view = dialog!!.requireView()
        assertEquals(4, view.findViewById<TextView>(R.id.identify_text_content).text.lines().size)
        // Back asks first.
        view.findViewById<View>(R.id.identify_text_back).performClick()
        assertEquals("返回将放弃已拍摄页面，确认返回吗？", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm_content).text)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_cancel).performClick()
        // After the cancelled back prompt, the test shows the dialog again for two pages and idles
        // the looper before using the kept reference.
        preview.showIdentifyTextDialog(2)
        shadowOf(Looper.getMainLooper()).idle()
        // Next page turns the preview's pager.
        dialog!!.requireView().findViewById<View>(R.id.identify_text_next).performClick()
        // Next moves the preview's pager to the second page.
        assertEquals("2/2", preview.findViewById<TextView>(R.id.ogw_rkjulxp_titgcz_fvczar).text)
        preview.showIdentifyTextDialog(2)
        shadowOf(Looper.getMainLooper()).idle()
        dialog!!.requireView().findViewById<View>(R.id.identify_text_save).performClick()
        waitFor { preview.isFinishing }
        assertEquals(999, shadowOf(preview).resultCode)
        FileRecordDbHelper(app).readableDatabase.rawQuery("SELECT type, images FROM file_record", null).use {
            assertTrue(it.moveToLast())
            assertEquals(2, it.getInt(0))
            // The saved images must include b.png.
            assertTrue(it.getString(1).contains("b.png"))
        }
    }

    @Test
    fun blankPagesGiveNoText() {
        // A page with no content finds no text, which is reported with the same toast as the other
        // types.
        val preview = preview(2, textPage(app.filesDir, "c.png"))
        preview.findViewById<View>(R.id.dgt_xgfz_xasht_qnizz).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("无识别结果", ShadowToast.getTextOfLatestToast())
    }
}
