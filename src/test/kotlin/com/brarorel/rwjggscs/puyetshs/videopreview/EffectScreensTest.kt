/*
 * Robolectric tests, with native graphics and a stub server started before each one, of the photo
 * effect screens. They cover cartoon, hair and portrait styles, age results, face fusion reached
 * from the photo picker, scores and video. Each screen starts with a type and a newly written
 * gradient photo. Background results are awaited by pumping the main looper. Saving is checked
 * through the success dialog, the cached template list, the album folder and the MIME types the
 * test gallery records.
 */
package com.brarorel.rwjggscs.puyetshs.videopreview

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.ProviderInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import com.common.utils.CacheStore
import com.videomaker.app.comic.widget.VideoPlayerView
import com.weather.home.comic.dialog.ErrorDialog
import com.weather.home.comic.dialog.SaveSuccessDialog
import com.weather.home.ui.dialog.AgeSelectDialog
import com.weather.home.ui.picker.PhotoPickActivity
import com.weather.home.ui.picker.PhotoPickTest
import com.weather.home.ui.picker.next
import com.weather.home.ui.picker.tap
import com.zj.weather.yaoguang.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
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
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.ShadowEnvironment
import server.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EffectScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StubServer.start()
        // saving asks for all-files access first (Android 11+)
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        // Registers the external storage directory with Robolectric, so paths under it, including
        // the public pictures folder, count as external storage.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().path)
    }

    /** A small gradient JPEG, as a photo of the gallery. */
    private fun photo(name: String = "photo.jpg"): String {
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        // Each channel stays within 0..255: red runs up to 234, green up to 232, and blue from 200
        // down to 83. This makes the image vary in both directions.
        for (x in 0 until 40) for (y in 0 until 30) bitmap.setPixel(x, y, Color.rgb(x * 6, y * 8, 200 - x * 3))
        // Saved as a JPEG at quality 90 in the app's files folder; the returned path is what each
        // screen receives as imageUri.
        return File(app.filesDir, name).apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) } }.path
    }

    private fun await(done: () -> Boolean) {
        // Up to 200 tries 50 ms apart, about 10 s of real time. Each try idles the main looper so
        // that results posted from background threads are delivered. The final assert fails if the
        // condition is still false.
        repeat(200) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(done())
    }

    private fun <T : Activity> start(cls: Class<T>, type: Int, vararg extras: Pair<String, Any>): T {
        val intent = Intent(app, cls).putExtra("type", type).putExtra("imageUri", photo())
        // Only Int and String extras are accepted; any other value fails the cast.
        for ((k, v) in extras) if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as String)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        // Idling after the click runs whatever the click posted before the next assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun assertSavedToAlbum() {
        assertTrue(ShadowDialog.getLatestDialog() is SaveSuccessDialog)
        // Only the first entry of the cached templates list is checked, and it must be a non-empty
        // file.
        assertTrue(File(CacheStore.getInstance().getDataList<String>("templates")[0]).length() > 0)
    }

    @Test
    fun cartoonStyleIsFetchedOnceCachedShownAndSaved() {
        // a device's media store that takes the album row as the screen writes it (file path, MIME type)
        Robolectric.buildContentProvider(PhotoPickTest.Gallery::class.java).create(ProviderInfo().apply { authority = MediaStore.AUTHORITY })
        // Registering the provider under the media store authority makes album inserts reach the
        // test gallery. Its recorded types are cleared first.
        PhotoPickTest.Gallery.types.clear()
        val a = start(CartoonActivity::class.java, 1)
        a.click(R.id.asu_tmirr_tnrrv)
        await { a.bitmap1 != null }
        val first = a.bitmap1!!
        // The result keeps the 40-pixel width of the source photo.
        assertEquals(40, first.width)
        a.click(R.id.rwrz_ycpa_ykcs_ekzg)
        await { a.bitmap2 != null }
        // A second style gives pixels that differ from the first.
        assertFalse(first.sameAs(a.bitmap2))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.utaw_vcnglvo_ukvyqii_wltwg).visibility)
        Thread.sleep(2000) // a style tile takes one tap per 2 s
        a.click(R.id.asu_tmirr_tnrrv)
        // assertSame requires the very same bitmap object, so the first style's result is reused,
        // not fetched again.
        assertSame(first, a.bitmap1)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.kkgrt_xxfwev_fylgc).visibility)
        a.click(R.id.zyq_vajd_pjchwcj)
        assertTrue(ShadowDialog.getLatestDialog() is SaveSuccessDialog)
        // The album is a folder named after the app label, under the public pictures directory.
        val album = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.applicationInfo.loadLabel(app.packageManager).toString())
        assertTrue(album.listFiles()!!.any { it.length() > 0 })
        // Exactly one album insert was made, with MIME type image/jpeg.
        assertEquals(listOf("image/jpeg"), PhotoPickTest.Gallery.types)
    }

    @Test
    fun hairAndPortraitStylesAreShownAndSaved() {
        // Type 8 opens ComicImageActivity and type 22 ComicComposeActivity. Both screens save
        // through the same button id.
        val hair = start(ComicImageActivity::class.java, 8)
        hair.click(R.id.odiml_drifmqd_duuzrku)
        await { hair.bitmap1 != null }
        hair.click(R.id.tykj_jqky_wvbxuny)
        assertSavedToAlbum()
        val portrait = start(ComicComposeActivity::class.java, 22)
        portrait.click(R.id.ici_fiys_caytv_oipfznc)
        await { portrait.bitmap1 != null }
        portrait.click(R.id.tykj_jqky_wvbxuny)
        assertSavedToAlbum()
    }

    @Test
    fun anAnswerAfterTheScreenClosedIsDropped() {
        val controller = Robolectric.buildActivity(ComicComposeActivity::class.java,
            Intent(app, ComicComposeActivity::class.java).putExtra("type", 22).putExtra("imageUri", photo())).setup()
        val a = controller.get()
        a.click(R.id.ici_fiys_caytv_oipfznc)
        // The screen is destroyed while the request is still running.
        controller.pause().stop().destroy()
        // the server's answer comes within these 3 s and finds no screen to fill
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // The destroyed screen never received a bitmap.
        assertEquals(null, a.bitmap1)
    }

    @Test
    fun aFailedEffectShowsTheErrorDialog() {
        val a = start(CartoonActivity::class.java, 1)
        // Overwriting the photo with text means it no longer decodes.
        File(a.imageUri!!).writeText("not a picture")
        // saving its original (style 0) does not crash
        a.click(R.id.zyq_vajd_pjchwcj)
        assertFalse(a.isFinishing)
        a.click(R.id.asu_tmirr_tnrrv)
        await { ShadowDialog.getLatestDialog() is ErrorDialog }
        // A failed effect shows ErrorDialog and leaves bitmap1 unset.
        assertEquals(null, a.bitmap1)
    }

    @Test
    fun ageResultShowsTheTargetAgeChangesItAndSaves() {
        val a = start(AgeResultActivity::class.java, 4, "target_age" to 5)
        val label = a.findViewById<TextView>(R.id.huozi_vptb_swdsa_zfnb)
        assertEquals("5岁的你", label.text.toString())
        await { a.bitmap != null }
        val young = a.bitmap!!
        // Tapping the age label opens AgeSelectDialog. Choosing the old option and confirming
        // switches the label to 70岁的你 and starts a new result.
        a.click(R.id.huozi_vptb_swdsa_zfnb)
        val dialog = ShadowDialog.getLatestDialog() as AgeSelectDialog
        dialog.findViewById<View>(R.id.age_select_old).performClick()
        dialog.findViewById<View>(R.id.age_select_sure).performClick()
        assertEquals("70岁的你", label.text.toString())
        // !== waits for a different bitmap object, and sameAs then checks that its pixels differ
        // too.
        await { a.bitmap !== young }
        assertFalse(young.sameAs(a.bitmap))
        a.click(R.id.ycfy_jmqhdl_ewymx)
        assertSavedToAlbum()
    }

    @Test
    fun ageResultFusesTheTwoPhotosPickedAndScoresOne() {
        // face fusion from the picker's own taps: two gallery photos, then 下一步
        Robolectric.buildContentProvider(PhotoPickTest.Gallery::class.java).create(ProviderInfo().apply { authority = MediaStore.AUTHORITY })
        PhotoPickTest.Gallery.paths.clear()
        PhotoPickTest.Gallery.paths += listOf(photo("first.jpg"), photo("second.jpg"))
        // Storage permissions are granted up front, so the picker can read the test gallery.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val picker = Robolectric.buildActivity(PhotoPickActivity::class.java, Intent().putExtra("type", 7)).setup().get()
        // Two gallery rows are tapped in order with the PhotoPickTest helpers, then next is
        // pressed.
        picker.tap(1)
        picker.tap(2)
        picker.next()
        val intent = shadowOf(picker).nextStartedActivity
        assertEquals(AgeResultActivity::class.java.name, intent.component!!.className)
        // The started intent carries the second photo picked as imageUri and the first as
        // imageUri_one, which is why the list is reversed.
        assertEquals(PhotoPickTest.Gallery.paths.reversed(), listOf(intent.getStringExtra("imageUri"), intent.getStringExtra("imageUri_one")))
        val fused = Robolectric.buildActivity(AgeResultActivity::class.java, intent).setup().get()
        await { fused.bitmap != null }
        // A fused result hides the age label.
        assertEquals(View.GONE, fused.findViewById<View>(R.id.huozi_vptb_swdsa_zfnb).visibility)

        // Type 25 fills four score fields, which appear once its result arrives.
        val scored = start(AgeResultActivity::class.java, 25)
        await { scored.findViewById<View>(R.id.itaan_jzzxli_etcqcj_xzhnaxl).visibility == View.VISIBLE }
        for (id in listOf(R.id.epg_obxcq_ljqw, R.id.llreh_ygjimwq_qnjoa_mibfl, R.id.vckjt_hxhlaf_zgjpg, R.id.dprkh_ofnk_xyrg)) {
            val score = scored.findViewById<TextView>(id).text.toString()
            // Each score reads 0 or 1, a point and two digits, such as 0.87. The score text
            // doubles as the failure message.
            assertTrue(score, Regex("""[01]\.\d\d""").matches(score))
        }
        assertTrue(scored.findViewById<TextView>(R.id.vckjt_hxhlaf_zgjpg).text.toString().toDouble() > 0)
        // On this screen the bottom button reads 完成 and closes the screen.
        assertEquals("完成", scored.findViewById<TextView>(R.id.ycfy_jmqhdl_ewymx).text.toString())
        scored.click(R.id.ycfy_jmqhdl_ewymx)
        assertTrue(scored.isFinishing)
    }

    @Test
    fun videoComesBackPlaysAndSaves() {
        val a = start(VideoPreviewActivity::class.java, 9)
        val player = a.findViewById<VideoPlayerView>(R.id.video_player)
        await { player.visibility == View.VISIBLE }
        assertEquals(View.GONE, a.findViewById<View>(R.id.preview_image).visibility)
        // The result lands in exactly one cache file whose name starts with video_.
        val video = app.cacheDir.listFiles()!!.single { it.name.startsWith("video_") }
        assertEquals(0xFF.toByte(), video.readBytes()[0])
        // The player is given that cached file and is in the started state.
        assertEquals(video.path, shadowOf(player).videoPath)
        assertEquals(ShadowVideoView.START, shadowOf(player).currentVideoState)
        a.click(R.id.save_button)
        assertTrue(ShadowDialog.getLatestDialog() is SaveSuccessDialog)
    }
}
