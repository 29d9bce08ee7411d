/*
 * Robolectric tests of PhotoPickActivity against a fake media store. setUp registers Gallery as
 * the provider for the MediaStore authority, fills its shared path list and grants storage and
 * camera permissions. Each test builds the picker with a "type" extra, then drives it through tap
 * and next. Both click a view and then drain the main looper, so work the click posts has run
 * before the asserts. Gallery's companion lists outlive a single test: setUp clears only paths, so
 * types and cursors keep what earlier tests added.
 */
package com.weather.home.ui.picker

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brarorel.rwjggscs.puyetshs.videopreview.AgeResultActivity
import com.brarorel.rwjggscs.puyetshs.videopreview.CartoonActivity
import com.brarorel.rwjggscs.puyetshs.videopreview.ComicComposeActivity
import com.brarorel.rwjggscs.puyetshs.videopreview.ComicImageActivity
import com.brarorel.rwjggscs.puyetshs.videopreview.VideoPreviewActivity
import com.weather.home.ui.dialog.AgeSelectDialog
import com.weather.home.ui.dialog.FaceFusionTipDialog
import com.zj.weather.yaoguang.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoPickTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The device's media store: the rows of [Gallery.paths], with the MIME types of those inserted. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        // Ignores projection, selection, arguments and sort order. It returns one DATA column with
        // a row per entry of paths, in list order, and records the cursor so a test can check that
        // the picker closed it.
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }.also { cursors += it }
        // Appends DATA and MIME_TYPE from values to the shared lists, so a later query lists the
        // new path. A null values throws at the !!.
        override fun insert(uri: Uri, values: ContentValues?): Uri? {
            paths += values!!.getAsString(MediaStore.Images.Media.DATA)
            types += values!!.getAsString(MediaStore.Images.Media.MIME_TYPE)
            return uri
        }
        override fun getType(uri: Uri) = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0

        companion object {
            /**
             * Read by every query, so rows added by insert or by setUp show up in the next query.
             */
            val paths = mutableListOf<String>()
            val types = mutableListOf<String>()
            /**
             * Every cursor handed out since the class loaded, across tests.
             */
            val cursors = mutableListOf<MatrixCursor>()
        }
    }

    /**
     * Writes one byte, so the file exists and is not empty, and returns its path.
     */
    private fun file(name: String) = File(app.filesDir, name).apply { writeBytes(byteArrayOf(1)) }.path

    @Before
    fun setUp() {
        Robolectric.buildContentProvider(Gallery::class.java).create(ProviderInfo().apply { authority = MediaStore.AUTHORITY })
        Gallery.paths.clear()
        // Five rows, of which "gone.jpg" has no file on disk. The first test expects the grid to
        // show only d.bmp, b.PNG and a.jpg, in reverse row order, so c.gif and gone.jpg are left
        // out.
        Gallery.paths += listOf(file("a.jpg"), file("b.PNG"), file("c.gif"), File(app.filesDir, "gone.jpg").path, file("d.bmp"))
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    /**
     * setup() runs create, start and resume, so the grid has its data when this returns.
     */
    private fun picker(type: Int) = Robolectric.buildActivity(PhotoPickActivity::class.java, Intent().putExtra("type", type)).setup().get()

    @Test
    fun listsTheGalleryImagesAfterTheTakePhotoCellAndChoosesOne() {
        val a = picker(1)
        val items = a.choosePicAdapter!!.data
        assertEquals(PhotoItem.TAKE_PHOTO, items[0].itemType)
        // Cell 0 is the take-photo cell; gallery images start at position 1.
        assertEquals(listOf("d.bmp", "b.PNG", "a.jpg"), items.drop(1).map { File(it.url).name })
        // With nothing chosen, next shows a toast and starts nothing.
        a.next()
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())
        a.tap(2, R.id.zzmy_yzvfs_zpvwyw)
        assertEquals(listOf(items[2].url), a.chooseOnePicUrlList)
        // Tapping the chosen cell again takes it back off the single-choice list.
        a.tap(2, R.id.zzmy_yzvfs_zpvwyw)
        assertEquals(emptyList<String>(), a.chooseOnePicUrlList)
        assertTrue(Gallery.cursors.all { it.isClosed })
    }

    @Test
    fun nextRoutesEachTypeToItsScreen() {
        val routes = mapOf(
            1 to CartoonActivity::class, 8 to ComicImageActivity::class, 22 to ComicComposeActivity::class,
            5 to VideoPreviewActivity::class, 9 to VideoPreviewActivity::class, 2 to AgeResultActivity::class,
            25 to AgeResultActivity::class, 4 to AgeResultActivity::class
        )
        for ((type, screen) in routes) {
            val a = picker(type)
            // Position 1 is the first gallery image, d.bmp in setUp's data.
            a.tap(1, R.id.zzmy_yzvfs_zpvwyw)
            a.next()
            // For type 4, next opens AgeSelectDialog first; the route starts only after an age is
            // chosen and confirmed, and age_select_old yields target_age 70.
            if (type == 4) {
                val ages = ShadowDialog.getLatestDialog() as AgeSelectDialog
                ages.findViewById<View>(R.id.age_select_old).performClick()
                ages.findViewById<View>(R.id.age_select_sure).performClick()
            }
            val started = shadowOf(a).nextStartedActivity
            assertEquals("type $type", screen.java.name, started.component!!.className)
            assertEquals(type, started.getIntExtra("type", 0))
            // The started screen gets the chosen cell's url as imageUri, and the picker finishes
            // itself.
            assertEquals(a.choosePicAdapter!!.data[1].url, started.getStringExtra("imageUri"))
            if (type == 4) assertEquals(70, started.getIntExtra("target_age", 0))
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun faceFusionCountsItsTwoPhotosAndTipsWithOne() {
        // Type 7 fills chooseTwoPicUrlList, and the next button's label counts the chosen photos
        // out of two.
        val a = picker(7)
        val items = a.choosePicAdapter!!.data
        a.tap(1)
        assertEquals("下一步1/2", a.findViewById<TextView>(R.id.thrhd_vhejq_gbtd).text.toString())
        // With one photo, next shows FaceFusionTipDialog instead of starting a screen.
        a.next()
        assertTrue(ShadowDialog.getLatestDialog() is FaceFusionTipDialog)
        assertNull(shadowOf(a).nextStartedActivity)
        // a third photo is not taken; a chosen one tapped again is dropped
        a.tap(2)
        a.tap(3)
        assertEquals(listOf(items[1].url, items[2].url), a.chooseTwoPicUrlList)
        assertEquals("下一步2/2", a.findViewById<TextView>(R.id.thrhd_vhejq_gbtd).text.toString())
        // Tapping a chosen photo removes it; the one left keeps its place.
        a.tap(1)
        assertEquals(listOf(items[2].url), a.chooseTwoPicUrlList)
    }

    @Test
    fun theTakePhotoCellReturnsANewPhotoAndSelectsIt() {
        val a = picker(1)
        // The take-photo cell's view starts EditTypeActivity for a result.
        a.tap(0, R.id.ajisz_vigy_bfdpaj)
        val request = shadowOf(a).nextStartedActivityForResult
        assertEquals(EditTypeActivity::class.java.name, request.intent.component!!.className)

        // The camera's shot copies the file named by camera.stub.image, so the property is set
        // before the shutter is clicked and cleared after the looper has run the save callback.
        System.setProperty("camera.stub.image", file("shot.jpg"))
        val camera = Robolectric.buildActivity(EditTypeActivity::class.java, request.intent).setup().get()
        camera.findViewById<View>(R.id.edit_type_shutter).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        System.clearProperty("camera.stub.image")
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        val result = shadowOf(camera).resultIntent
        val path = result.getStringExtra("imageUri")!!
        assertTrue(File(path).length() > 0)

        // The returned path is selected at once, replacing any earlier choice.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, result)
        assertEquals(listOf(path), a.chooseOnePicUrlList)
        // The grid shows the new photo as the first gallery cell only after this second of looper
        // time has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(path, a.choosePicAdapter!!.data[1].url)
    }
}

/** Taps the view [id] of the picker grid's cell at [position]. */
fun PhotoPickActivity.tap(position: Int, id: Int = R.id.zzmy_yzvfs_zpvwyw) {
    val grid = findViewById<RecyclerView>(R.id.iltv_iajyuuu_yeyuabb)
    // A RecyclerView makes view holders only for laid-out positions. Without this measure and
    // layout at 1080x1920, findViewHolderForAdapterPosition returns null and the !! throws.
    grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
    grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * R.id.thrhd_vhejq_gbtd is the next button whose label the face-fusion test reads.
 */
fun PhotoPickActivity.next() {
    findViewById<View>(R.id.thrhd_vhejq_gbtd).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
