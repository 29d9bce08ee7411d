/*
 * Maps air-quality and wind readings to display values: an air-quality grade label to a color or
 * background mipmap, a numeric AQI to one of six drawable bands, and a wind speed to a level from
 * 0 to 12.
 */
package com.common.utils

import android.graphics.Color

import com.zj.weather.yaoguang.R

/**
 * 设置颜色
 */
fun getAqiIndexColor(s: String): Int {
    // Each call parses the color from a hex string, and any label outside the six known grades
    // gets the color of the last grade.
    return when (s) {
        "优" -> Color.parseColor("#11D593")
        "良" -> Color.parseColor("#FFD212")
        "轻度污染" -> Color.parseColor("#FF911E")
        "中度污染" -> Color.parseColor("#FF524F")
        "重度污染" -> Color.parseColor("#A053B1")
        "严重污染" -> Color.parseColor("#AF2F58")
        else -> Color.parseColor("#AF2F58")
    }
}

fun getAqiIndexBg(s: String): Int {
    // As with the colors, any unknown label gets the background of the last grade.
    return when (s) {
        "优" -> {
            R.mipmap.mxhrs_yrsn_zeldn
        }
        "良" -> {
            R.mipmap.unhi_coapfb
        }
        "轻度污染" -> {
            R.mipmap.jsqypum_btvjazb_urlk
        }
        "中度污染" -> {
            R.mipmap.itgzaew_owhbqub
        }
        "重度污染" -> {
            R.mipmap.ekrw_zpik_ujsx
        }
        "严重污染" -> {
            R.mipmap.brkit_rtkpge
        }
        else ->{
            R.mipmap.brkit_rtkpge
        }
    }

}

fun getAqi15IndexBg(s: String): Int {
    // The string must hold an integer, or toInt throws NumberFormatException. The bands are
    // checked from the top, so "120" lands in 101..150, anything at or below 50 (negatives
    // included) takes the first drawable, and anything above 300 takes the last.
    val aqi = s.toInt()
    return when {
        aqi <= 50 -> {
            R.drawable.buiapyg_wagugw_eugi
        }
        aqi in 51..100 -> {
            R.drawable.uaulind_oltsnze_vihbgvf
        }
        aqi in 101..150 -> {
            R.drawable.dqytldx_ihbtesh
        }
        aqi in 151..200 -> {
            R.drawable.cysxaj_mjgghx
        }
        aqi in 201..300 -> {
            R.drawable.hjjjhp_odjyx_qspc
        }
        else -> {
            R.drawable.hdoalf_cxcvb_exfzwl
        }
    }

}


fun getWindLevel(speed: Int):Int{

    // Maps speed to levels 0–12 by fixed bands, e.g. 30 gives 5 and 100 gives 10.
    return when {
        // Any speed below 1, negative values included, gives level 0.
        speed<1 -> {
            0
        }
        speed in 1..5 -> {
            1
        }
        speed in 6..11 -> {
            2
        }
        speed in 12..19 -> {
            3
        }
        speed in 20..28 -> {
            4
        }
        speed in 29..38 -> {
            5
        }
        speed in 39..49 -> {
            6
        }
        speed in 50..61 -> {
            7
        }
        speed in 62..74 -> {
            8
        }
        speed in 75..88 -> {
            9
        }
        speed in 89..102 -> {
            10
        }
        speed in 103..117 -> {
            11
        }
        // Every speed above 117, such as 150, gives the top level.
        speed>117 -> {
            12
        }
        else -> {
            3
        }
    }


}
