/*
 * Reads single values from the context's current theme. Each getter requests one attribute in a
 * styled-attribute array and reads index 0. If the theme does not define that attribute, the
 * getter falls back to a fixed color or mipmap resource. It recycles the array before returning.
 * The text getter returns a color value, while the button and icon getters return drawable
 * resource ids. Each call obtains and recycles its own array, so the getters share no state and
 * may be called in any order.
 */
package com.common.utils

import android.content.Context

import com.zj.weather.yaoguang.R

object ThemeAttrs {

    /**
     * 获取字体颜色
     */
    @JvmStatic
    fun getTextColor(context: Context): Int {
        // Index 0 matches the one attribute in the array. The color has to be read before recycle,
        // because a recycled TypedArray must not be used again.
        val attrset =
            context.theme.obtainStyledAttributes(intArrayOf(R.attr.select_text_cl))
        // The fallback is resolved from the app's resources, not the theme, so it stays the same
        // whatever theme is applied.
        val color =
            attrset.getColor(0, context.resources.getColor(R.color.nfp_eretaxw_ravff))
        attrset.recycle()
        return color
    }

    /**
     * 获取button 背景
     */
    fun getButtonBg(context: Context): Int {
        val attrset =
            context.theme.obtainStyledAttributes(intArrayOf(R.attr.select_tap))
        // getResourceId returns the fallback id when the attribute is missing, and also when its
        // value is not a resource reference.
        val resourceId = attrset.getResourceId(0, R.mipmap.hjht_zqnncd)
        attrset.recycle()
        return resourceId
    }

    /**
     * 获取Home图标
     */
    fun getHomeIcon(context: Context): Int {
        val attrset =
            context.theme.obtainStyledAttributes(intArrayOf(R.attr.select_home_icon))
        val resourceId = attrset.getResourceId(0, R.mipmap.ciafa_sidtss_snofmbq)
        attrset.recycle()
        return resourceId
    }

    /**
     * 获取转换图标
     */
    fun getConvertIcon(context: Context): Int {
        val attrset =
            context.theme.obtainStyledAttributes(intArrayOf(R.attr.select_convert_icon))
        val resourceId = attrset.getResourceId(0, R.mipmap.hjqgwp_auyxl)
        attrset.recycle()
        return resourceId
    }

    /**
     * 获取新闻图标
     */
    fun getNewsIcon(context: Context): Int {
        val attrset =
            context.theme.obtainStyledAttributes(intArrayOf(R.attr.select_news_icon))
        val resourceId = attrset.getResourceId(0, R.mipmap.danrljx_slebry_chcvpp)
        attrset.recycle()
        return resourceId
    }

    /**
     * 获取学习图标
     */
    fun getStudyIcon(context: Context): Int {
        val attrset =
            context.theme.obtainStyledAttributes(intArrayOf(R.attr.select_study_icon))
        val resourceId = attrset.getResourceId(0, R.mipmap.onykxmw_hyzmxr_smdnnk)
        attrset.recycle()
        return resourceId
    }

    /**
     * 获取设置图标
     */
    fun getSetIcon(context: Context): Int {
        // Follows the same steps as the other icon getters: read index 0, fall back to a fixed
        // mipmap, then recycle.
        val attrset = context.theme.obtainStyledAttributes(intArrayOf(R.attr.select_set_icon))
        val resourceId = attrset.getResourceId(0, R.mipmap.iqmjcde_yrhvasi)
        attrset.recycle()
        return resourceId
    }

    /**
     * 获取账户图标
     */
    fun getAccountIcon(context: Context): Int {
        val attrset =
            context.theme.obtainStyledAttributes(intArrayOf(R.attr.select_account_icon))
        val resourceId = attrset.getResourceId(0, R.mipmap.vkclpc_fhrpfn_tnsk)
        attrset.recycle()
        return resourceId
    }

}
