package com.weather.home.ui

import androidx.viewpager2.widget.ViewPager2
import com.zj.weather.yaoguang.R

class PreviousPageAction(private val activity: PhotoPreviewActivity) : Function0<Unit> {
    override fun invoke() {
        // The arrow is disabled on the first page, so this never goes below 0.
        val pager = activity.findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep)
        pager.currentItem = pager.currentItem - 1
    }
}
