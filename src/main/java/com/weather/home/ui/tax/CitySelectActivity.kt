/*
 * Reads the city rate table from assets and turns each line into a CityInsuranceBean, then lists
 * the titles. A tap returns that row's bean as a Serializable extra with RESULT_OK and closes the
 * screen.
 */
package com.weather.home.ui.tax

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.utils.StatusBarUtils
import com.weather.home.base.BaseActivity2
import com.zj.weather.yaoguang.R

/** Lists the cities of assets/tax/city_insurance.csv; a tap returns it under "RWQKLDNHHJR". */
class CitySelectActivity : BaseActivity2() {

    override fun setLayoutId(): Int = R.layout.activity_tax_city_select

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_title))
        // Dark status-bar icons, for the light title bar.
        StatusBarUtils.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "选择城市"
        findViewById<View>(R.id.tv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        // One city a line: title, then the 12 rates in CityInsuranceBean's order; the line number is the id
        val cities = assets.open("tax/city_insurance.csv").bufferedReader().readLines().mapIndexed { i, line ->
            val f = line.split(",")
            // A line with fewer than 13 comma-separated fields throws IndexOutOfBounds, and a
            // comma inside a title would shift every later field.
            CityInsuranceBean(i, f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11], f[12])
        }.toMutableList()
        // The adapter is given the cities list itself, so a row's position is also its index in
        // cities.
        val adapter = object : BaseQuickAdapter<CityInsuranceBean, BaseViewHolder>(R.layout.item_tax_city, cities) {
            override fun convert(holder: BaseViewHolder, item: CityInsuranceBean) {
                holder.setText(R.id.tv_city, item.title)
            }
        }
        // There is no header row, so position indexes cities directly, and the returned bean's id
        // is that same position.
        adapter.setOnItemClickListener { _, _, position ->
            setResult(RESULT_OK, Intent().putExtra("RWQKLDNHHJR", cities[position]))
            finish()
        }
        val list = findViewById<RecyclerView>(R.id.rv_city)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }
}
