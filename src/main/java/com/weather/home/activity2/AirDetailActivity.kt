/*
 * Fills the AQI explanation screen with one inflated row per band, taking each band's name, colour
 * and advice from AirQualityStatus by passing a sample index from that band.
 * BaseActivity2.onCreate calls initView and then initData after the layout is set.
 */
package com.weather.home.activity2

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.common.utils.AirQualityStatus
import com.common.utils.StatusBarUtils
import com.weather.home.base.BaseActivity2
import com.zj.weather.yaoguang.R

/**
 * to :空气质量指数说明 — the six AQI bands (HJ 633-2012), each with its range, colour and advice.
 */
class AirDetailActivity : BaseActivity2() {

    override fun setLayoutId(): Int = R.layout.activity_air_detail

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.air_detail_title_bar))
        findViewById<ImageView>(R.id.air_detail_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val ranges = arrayOf("0-50", "51-100", "101-150", "151-200", "201-300", ">300")
        // Each entry is the top of its band, and the last, 301, lies just above 300, so upper[2] =
        // 150 falls in 101-150 and gets that band's name and tip; ranges and upper must keep the
        // same length and order.
        val upper = intArrayOf(50, 100, 150, 200, 300, 301)
        val list = findViewById<LinearLayout>(R.id.air_detail_levels)
        for (i in ranges.indices) {
            val row = layoutInflater.inflate(R.layout.item_air_level, list, false)
            val level = AirQualityStatus.getAirQualityText(upper[i])
            row.findViewById<TextView>(R.id.air_level_name).apply {
                text = level
                setBackgroundColor(AirQualityStatus.getAqiIndexColor(level))
            }
            row.findViewById<TextView>(R.id.air_level_range).text = ranges[i]
            row.findViewById<TextView>(R.id.air_level_tip).text = AirQualityStatus.getAqiTipContent(upper[i])
            list.addView(row)
        }
    }
}
