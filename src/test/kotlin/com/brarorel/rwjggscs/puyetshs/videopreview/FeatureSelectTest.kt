/*
 * Drives FeatureSelectActivity under Robolectric and checks two things: what it shows for each int
 * "type" extra, and how its start button depends on storage permission. Each call to open builds a
 * new, fully set up activity, so each type and each permission state gets its own instance. The
 * permission test runs two passes in order. Without grants, a tip dialog comes first, then a
 * fed-back denial shows a PermissionDialog. After grants on the shared application, a new activity
 * starts PhotoPickActivity with the same type and finishes itself.
 */
package com.brarorel.rwjggscs.puyetshs.videopreview

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.weather.home.ui.dialog.PermissionDialog
import com.weather.home.ui.picker.PhotoPickActivity
import com.weather.home.widget.dialog.PermissionTipDialog
import com.zj.weather.yaoguang.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FeatureSelectTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup() runs create, start and resume, so the layout and any work done in onCreate are in
     * place when the activity is returned.
     */
    private fun open(type: Int) =
        Robolectric.buildActivity(FeatureSelectActivity::class.java, Intent().putExtra("type", type)).setup().get()

    /**
     * getText returns a CharSequence, which need not equal a String, so it is converted before
     * comparing with Kotlin string literals.
     */
    private fun FeatureSelectActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun eachTypeShowsItsTitleSubtitleAndAnimation() {
        val titles = mapOf(1 to "漫画脸", 5 to "活照片", 9 to "希区柯克", 22 to "人像特效", 25 to "图片评分", 26 to "图片拉伸恢复")
        for ((type, title) in titles) {
            val a = open(type)
            assertEquals(title, a.text(R.id.lzy_oghcuw_vimezy_dplg))
            val lottie = a.findViewById<LottieAnimationView>(R.id.zjq_zkwq_dxtm_pxtrjb)
            val image = a.findViewById<View>(R.id.lcg_vszkpsy_tetx)
            when (type) {
                // For type 25, the still image replaces the animation: the Lottie view is gone and
                // the image is visible.
                25 -> assertEquals(listOf(View.GONE, View.VISIBLE), listOf(lottie.visibility, image.visibility))
                26 -> assertFalse(lottie.drawable is LottieDrawable)
                else -> {
                    // Lottie loads its composition asynchronously, so this polls up to 100 times,
                    // draining the main looper and sleeping 20 ms each round, roughly two seconds
                    // at most; the message then names the type that never loaded.
                    repeat(100) { if (lottie.composition == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
                    assertNotNull("type $type", lottie.composition)
                }
            }
        }
        assertEquals("一键生成专属你的漫画神颜", open(1).text(R.id.gmzdj_skoag_eiqzr))
    }

    @Test
    fun startAsksForStorageThenOpensThePickerWithTheType() {
        val refused = open(8)
        refused.findViewById<View>(R.id.zhshq_qtyo_phsbaxa_zuzx).performClick()
        // The click shows a tip dialog first, and the permission request only appears after its
        // confirm button is pressed.
        val tip = ShadowDialog.getLatestDialog() as PermissionTipDialog
        tip.findViewById<View>(R.id.permission_tip_sure).performClick()
        val request = shadowOf(refused).lastRequestedPermission
        // Robolectric records permission requests but never answers them, so the test feeds back a
        // denial for every requested permission with the recorded request code.
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog() is PermissionDialog)

        // Grants are made on the shared application, so the next activity sees them as soon as its
        // click checks permissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val granted = open(8)
        granted.findViewById<View>(R.id.zhshq_qtyo_phsbaxa_zuzx).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(granted).nextStartedActivity
        assertEquals(PhotoPickActivity::class.java.name, next.component!!.className)
        assertEquals(8, next.getIntExtra("type", 0))
        // Starting the picker also finishes this screen, so it does not stay on the back stack.
        assertTrue(granted.isFinishing)
    }
}
