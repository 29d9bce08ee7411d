/*
 * Drives the photo-translation flow under Robolectric against StubServer, which is started before
 * each test. The first test builds a type-6 preview and taps its action. It replays the started
 * intent into PhotoTranslateActivity, then checks the repainted image, the original/translation
 * toggle, a retranslation after the target language changes, and a save that ends with a file
 * record. The second test starts the translate screen directly on a page with no text and checks
 * that the tip's confirm closes it. Native graphics mode is needed because pixels are read back
 * from the shown bitmap.
 */
package com.weather.home.translate

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.entity.photo.FileRecordDbHelper
import com.entity.photo.Photo
import com.weather.home.ui.PhotoPreviewActivity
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.io.File
import testing.waitFor
import testing.textPage

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoTranslateTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun server() = StubServer.start()



    @Test
    fun thePreviewOfType6TranslatesTogglesRetranslatesAndSaves() {
        // The Photo holds one generated page and two strings; the first string is expected back as
        // the preview's header text below.
        val photo = Photo(mutableListOf(textPage(app.filesDir, "sign.png", 10, 25)), "拍照翻译", "拍照翻译1")
        val preview = Robolectric.buildActivity(PhotoPreviewActivity::class.java,
            Intent(app, PhotoPreviewActivity::class.java).putExtra("photos", photo).putExtra("contentType", 6)).setup().get()
        assertEquals("拍照翻译", preview.findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text)
        preview.findViewById<View>(R.id.dgt_xgfz_xasht_qnizz).performClick()
        // The preview does not host the translation: the intent it started is replayed into a new
        // activity so the same extras reach PhotoTranslateActivity.
        val started = shadowOf(preview).nextStartedActivity
        val screen = Robolectric.buildActivity(PhotoTranslateActivity::class.java, started).setup().get()
        val save = screen.findViewById<View>(R.id.tv_save)
        // Translation finishes asynchronously, and the save button only becomes visible once a
        // result is in, so its visibility serves as the completion signal.
        waitFor { save.visibility == View.VISIBLE }
        assertEquals("翻译成功", ShadowToast.getTextOfLatestToast())
        // The translated picture: the text bands come back repainted.
        val shown = (screen.findViewById<ImageView>(R.id.iv_photo).drawable as BitmapDrawable).bitmap
        assertEquals(60, shown.width)
        assertEquals(Color.WHITE, shown.getPixel(20, 11))
        assertEquals(Color.WHITE, shown.getPixel(5, 5))
        val tip = screen.findViewById<TextView>(R.id.tv_switch_tip)
        assertEquals("点击图片切换原图", tip.text)
        // Each tap on the image swaps what is shown, and the tip text names what the next tap will
        // show.
        screen.findViewById<View>(R.id.iv_photo).performClick()
        assertEquals("点击图片切换译图", tip.text)

        // Another language translates again, with the new pair.
        screen.findViewById<View>(R.id.rl_language).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = screen.supportFragmentManager.findFragmentByTag("TranslationSelectDialog")!!.requireView()
        // Index 2 of the target spinner is expected to be 日语, sent as the code jp.
        dialog.findViewById<Spinner>(R.id.translation_select_to).setSelection(2)
        dialog.findViewById<View>(R.id.translation_select_sure).performClick()
        assertEquals("日语", screen.findViewById<TextView>(R.id.tv_to).text)
        // Confirming hides save at once; waiting for it to reappear separates the new result from
        // the old one.
        assertEquals(View.GONE, save.visibility)
        waitFor { save.visibility == View.VISIBLE }
        assertEquals("jp", screen.mViewModel.translation.value!!.to)

        // Saving asks for all-files access, here already granted.
        ShadowEnvironment.addExternalDir("sdcard")
        // With an external dir present and the permission already granted, save proceeds without a
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        save.performClick()
        waitFor { screen.isFinishing }
        // The expected result code is 996, and the newest file_record row must have type 6.
        assertEquals(996, shadowOf(screen).resultCode)
        FileRecordDbHelper(app).readableDatabase.rawQuery("SELECT type, images FROM file_record", null).use {
            assertTrue(it.moveToLast())
            assertEquals(6, it.getInt(0))
            // images holds a one-element JSON array; stripping the brackets and quotes leaves the
            // saved path, which must name a non-empty file.
            val saved = it.getString(1).removeSurrounding("[\"", "\"]")
            assertTrue(File(saved).length() > 0)
        }
    }

    @Test
    fun aPageWithoutTextShowsTheTipWhoseConfirmCloses() {
        // All language extras are supplied so the screen can translate at once without going
        // through the preview.
        val intent = Intent(app, PhotoTranslateActivity::class.java).putExtra("photos", textPage(app.filesDir, "blank.png"))
            .putExtra("from", "auto").putExtra("to", "en").putExtra("fromTxt", "自动检测").putExtra("toTxt", "英语")
        val screen = Robolectric.buildActivity(PhotoTranslateActivity::class.java, intent).setup().get()
        // Polls for a dialog that carries confirm_content, since the latest dialog may not be the
        // tip until recognition has failed.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.confirm_content) != null }
        val tip = ShadowDialog.getLatestDialog()
        assertEquals("没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确", tip.findViewById<TextView>(R.id.confirm_content).text)
        // Save stays hidden because no translation ever arrived.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_save).visibility)
        tip.findViewById<View>(R.id.confirm_sure).performClick()
        assertTrue(screen.isFinishing)
    }
}
