/*
 * Runs FeedbackActivity with its feedbackType extra. A type-2 form is sent to the local server
 * started by StubServer and its success is shown; a type-1 form is used to check the input rules
 * and the contact dialog. The title follows the type, and what was posted is read back from
 * BackendApi.feedbacks.
 */
package com.weather.home.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.zj.weather.yaoguang.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.BackendApi
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    private fun feedback(type: Int) = Robolectric.buildActivity(FeedbackActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), FeedbackActivity::class.java).putExtra("feedbackType", type)).setup().get()

    @Test
    fun aComplaintFromTheToolsTabIsSentAndItsAnswerShown() {
        // The server is started before the screen is built, so the send has something to reach.
        StubServer.start()
        val screen = feedback(2)
        assertEquals("投诉举报", screen.findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text.toString())
        screen.findViewById<EditText>(R.id.jatch_laue_ausm_xfei).setText("云图打不开")
        screen.findViewById<EditText>(R.id.zmuv_kzos_qoues).setText("13812345678")
        screen.findViewById<View>(R.id.xzupr_eomtb_mpcwaz).performClick()
        // The send completes off the main thread, so the looper is drained and polled every 50 ms,
        // for up to 5 s, until the screen finishes.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (screen.isFinishing) break
            Thread.sleep(50)
        }
        assertTrue(screen.isFinishing)
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
        val sent = BackendApi.feedbacks.last()
        assertEquals("云图打不开", sent["content"].asString)
        assertEquals("13812345678", sent["contactInformation"].asString)
        // The type that was sent is the one from the intent extra.
        assertEquals(2, sent["feedbackType"].asInt)
    }

    @Test
    fun theFormsRulesAndTheContactDialog() {
        val screen = feedback(1)
        assertEquals("意见反馈", screen.findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text.toString())
        // The type buttons highlight their own label.
        screen.findViewById<RadioButton>(R.id.xsfya_huljo_nzare_rxplij).performClick()
        val highlight = screen.getColor(R.color.rwy_oydsoyg_nbsld_yriluch)
        assertEquals(highlight, screen.findViewById<TextView>(R.id.yozhp_itgfc_xbfxcq_xrvsx).currentTextColor)
        assertFalse(highlight == screen.findViewById<TextView>(R.id.pyw_mtgdf_hskrjx).currentTextColor)

        val content = screen.findViewById<EditText>(R.id.jatch_laue_ausm_xfei)
        // 199 characters raise no toast and the 200th raises the limit toast, so the limit is
        // reached at 200 characters.
        content.setText("好".repeat(199))
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        content.append("用")
        assertEquals("已达到最大输入限制", ShadowToast.getTextOfLatestToast())

        val contact = screen.findViewById<EditText>(R.id.zmuv_kzos_qoues)
        val send = screen.findViewById<View>(R.id.xzupr_eomtb_mpcwaz)
        // A ten-digit number is refused as a phone number. Then a blank content with a valid
        // number is refused as empty, so a single space counts as empty. Neither attempt closes
        // the screen.
        contact.setText("1381234567")
        send.performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        content.setText(" ")
        contact.setText("13812345678")
        send.performClick()
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)

        screen.findViewById<View>(R.id.tqpo_fsrg_zujqj).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tmcnk_bmb_fwj).performClick()
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The dialog's copy button puts this fixed number on the clipboard and confirms with a
        // toast.
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }
}
