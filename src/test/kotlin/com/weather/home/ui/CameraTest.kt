/*
 * Exercises CameraActivity's shutter, flash, multi-shot and card-scan modes under Robolectric.
 * Before each test, the Rx computation scheduler is swapped for a TestScheduler and
 * ImageCapture.stubImagePath is pointed at a grey 8x8 PNG. tearDown resets the hooks so later
 * tests get the normal scheduler. The shoot helper moves that clock past the shutter throttle,
 * taps, and polls until either a preview intent is started or the counter reaches the expected
 * text. Tests then inspect the started intents' photos and extras.
 */
package com.weather.home.ui

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.ImageCapture
import androidx.recyclerview.widget.RecyclerView
import com.entity.photo.Photo
import com.zj.weather.yaoguang.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.io.File
import java.util.concurrent.TimeUnit
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    private val app = RuntimeEnvironment.getApplication()
    // The shutter drops taps within 2 s of the last one: the clock of that throttle is the test's.
    private val clock = TestScheduler()

    @Before
    fun setUp() {
        // This must run before the activity is built, so the throttle set up there picks up the
        // test clock.
        RxJavaHooks.setOnComputationScheduler { clock }
        val image = File(app.filesDir, "shot.png")
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
            .compress(Bitmap.CompressFormat.PNG, 100, image.outputStream())
        // ImageCapture is given the path of the grey PNG written just above.
        ImageCapture.stubImagePath = image.path
    }

    @After
    fun tearDown() = RxJavaHooks.reset()

    /**
     * contentType selects the camera's mode; these tests use 0 and 1.
     */
    private fun camera(type: Int) = Robolectric.buildActivity(CameraActivity::class.java,
        Intent(app, CameraActivity::class.java).putExtra("contentType", type)).setup().get()


    /** Taps the shutter and waits until the shot is handled: a preview starts or [counted] photos are held. */
    private fun CameraActivity.shoot(counted: String? = null): Intent? {
        // Three seconds is past the two-second window, so the tap is never dropped as a repeat,
        // even straight after the previous shot.
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
        findViewById<View>(R.id.gux_eajyjz_jokkrve_poxyfo).performClick()
        var next: Intent? = null
        // A multi-shot tap starts nothing and only bumps the counter, so either outcome ends the
        // wait; callers tell them apart by whether the returned intent is null.
        waitFor {
            next = shadowOf(this).nextStartedActivity
            next != null || findViewById<TextView>(R.id.rimaa_efpw_lkalka_hfysz).text == counted
        }
        return next
    }

    /**
     * Reads the page paths of the Photo passed on; it fails with a NullPointerException if the
     * extra or its paths are missing.
     */
    private fun Intent.pages() = getParcelableExtra<Photo>("photos")!!.paths!!

    @Test
    fun withoutPermissionTheShutterAsks() {
        // No CAMERA permission is granted here, so the tap is expected to open the rationale
        // dialog instead of shooting.
        camera(0).findViewById<View>(R.id.gux_eajyjz_jokkrve_poxyfo).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("需要使用相机权限，用于拍摄照片、扫描文件和识别文字。",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_agree_content).text)
    }

    @Test
    fun permissionGrantedElsewhereTheFirstTapStartsTheCameraAndTheNextShoots() {
        val camera = camera(0)
        // The permission is granted after the activity is built, so the first tap only starts the
        // camera and the shot comes from the tap inside shoot.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        camera.findViewById<View>(R.id.gux_eajyjz_jokkrve_poxyfo).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PhotoPreviewActivity::class.java.name, camera.shoot()!!.component!!.className)
    }

    @Test
    fun multiShotCountsAndSwitchingAsksThenASingleShotGoesToThePreview() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val camera = camera(0)
        val flash = camera.findViewById<ImageView>(R.id.ucsvf_gbcj_gzai)
        flash.performClick()
        assertTrue(flash.isSelected)
        // flashMode is a static on ImageCapture, and each click must flip it together with the
        // view's selected state.
        assertEquals(ImageCapture.FLASH_MODE_ON, ImageCapture.flashMode)
        flash.performClick()
        assertEquals(ImageCapture.FLASH_MODE_OFF, ImageCapture.flashMode)

        camera.findViewById<View>(R.id.lbyil_cnhs_gexitrw).performClick()
        // In multi mode a shot starts nothing; the counter reads 1, then 2.
        assertEquals(null, camera.shoot("1"))
        assertEquals(null, camera.shoot("2"))
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.bvv_ruqqfe_wqlp_oixpkes).visibility)
        // Back to single mode drops the two photos, after asking.
        camera.findViewById<View>(R.id.wibcg_pdbk_wywt_gcetepf).performClick()
        // Confirming drops the held photos, so the following single shot yields a preview with
        // exactly one page.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_sure).performClick()
        val preview = camera.shoot()!!
        assertEquals(PhotoPreviewActivity::class.java.name, preview.component!!.className)
        assertEquals(1, preview.pages().size)
        // For content type 0 the Photo title starts with 文件扫描.
        assertTrue(preview.getParcelableExtra<Photo>("photos")!!.title!!.startsWith("文件扫描"))
    }

    @Test
    fun cardScanningOffersNineCardsAndATwoPhotoCardPreviewsAfterTheSecondShot() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val camera = camera(1)
        val list = camera.findViewById<RecyclerView>(R.id.bwyts_mckzp_eqdct)
        val adapter = list.adapter as CardTypeAdapter
        assertEquals(listOf("银行卡", "身份证", "户口本", "户口本(双拼)", "护照", "驾驶证", "行驶证", "卡证", "卡证(双拼)"),
            adapter.data.map { it.type })
        // A dialog shown on entering card mode is confirmed first, so the list taps below reach
        // the activity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_sure).performClick()
        // The ID card: two shots, its own outline.
        list.scrollToPosition(8)
        // Position 8 is the ninth entry, 卡证(双拼), the name the preview intent carries at the end.
        // The looper must be idled before its view holder exists; findViewHolderForAdapterPosition
        // returns null otherwise.
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(8)!!.itemView.findViewById<View>(R.id.lxbpe_mntzesr_tqkq).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_sure).performClick()
        // The outline drawable is checked by the resource id it was created from, through
        // Robolectric's shadow.
        assertEquals(R.mipmap.oqro_kmobb, shadowOf(camera.findViewById<ImageView>(R.id.ucind_uwxrkkl_jvnav_rpph).drawable).createdFromResId)
        assertEquals(null, camera.shoot("1"))
        // After the first of two shots the step label reads 1/2, and no preview has started yet.
        assertEquals("1/2", camera.findViewById<TextView>(R.id.pbxv_ekttjw_ttjhorz_yqprf).text)
        val preview = camera.shoot()!!
        // The second shot completes the pair: the preview gets both pages and the card type.
        assertEquals(2, preview.pages().size)
        assertEquals("卡证(双拼)", preview.getStringExtra("cardType"))
    }
}
