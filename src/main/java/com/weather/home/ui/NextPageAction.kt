package com.weather.home.ui

import androidx.viewpager2.widget.ViewPager2
import com.zj.weather.yaoguang.R

class NextPageAction(private val activity: PhotoPreviewActivity) : Function0<Unit> {
    override fun invoke() {
        // The arrow is disabled on the last page.
        val pager = activity.findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep)
        pager.currentItem = pager.currentItem + 1
    }
}
