package com.weather.home.ui

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.zj.weather.yaoguang.R

class RetakePhotoAction(private val activity: PhotoPreviewActivity) : Function0<Unit> {
    override fun invoke() {
        // The camera takes one shot and answers 601 to request 600; onActivityResult then puts it
        // in place of the page at retakeIndex.
        activity.retakeIndex = activity.findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).currentItem
        activity.startActivityForResult(
            Intent(activity, CameraActivity::class.java)
                .putExtra("contentType", activity.contentType)
                .putExtra("cardType", activity.cardType)
                .putExtra("isagin", 1)
                .putExtra("isSelectorqNumber", 1),
            600
        )
    }
}
