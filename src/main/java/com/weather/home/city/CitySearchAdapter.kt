/*
 * Renders each search result as one spannable line and colors every occurrence of the text last
 * passed to setSearchText, which takes effect on rows bound after it is set.
 */
package com.weather.home.city

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.entity.bean.CityInfo
import com.zj.weather.yaoguang.R

/** City search results, "district, city, province", with the searched text highlighted. */
class CitySearchAdapter(layoutResId: Int) : BaseQuickAdapter<CityInfo, BaseViewHolder>(layoutResId) {

    private var searchText = ""

    fun setSearchText(text: String) {
        searchText = text
    }

    override fun convert(holder: BaseViewHolder, item: CityInfo) {
        // distinct drops repeated names, so no district with city and province both "X" gives just
        // "X".
        val text = listOfNotNull(item.district, item.city, item.province).distinct().joinToString("，")
        val span = SpannableString(text)
        // An empty search text skips the loop, because indexOf("") would match at the start
        // position every time and never advance. Each next search starts after the previous
        // match's end, so "ab" in "abab" colors 0–2 and 2–4.
        var start = if (searchText.isEmpty()) -1 else text.indexOf(searchText)
        while (start >= 0) {
            span.setSpan(ForegroundColorSpan(Color.parseColor("#3F7EF6")), start, start + searchText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(searchText, start + searchText.length)
        }
        holder.setText(R.id.tv_search_name, span)
    }
}
