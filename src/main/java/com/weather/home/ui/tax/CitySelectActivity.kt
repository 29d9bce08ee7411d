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
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.weather.home.base.BaseActivity2
import com.zj.weather.yaoguang.R

/** Lists the cities of assets/tax/city_insurance.json; a tap returns it under "RWQKLDNHHJR". */
class CitySelectActivity : BaseActivity2() {

    override fun setLayoutId(): Int = R.layout.activity_tax_city_select

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_title))
        StatusBarUtils.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "选择城市"
        findViewById<View>(R.id.tv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val json = assets.open("tax/city_insurance.json").bufferedReader().use { it.readText() }
        val cities: MutableList<CityInsuranceBean> = Gson().fromJson(json, object : TypeToken<ArrayList<CityInsuranceBean>>() {}.type)
        val adapter = object : BaseQuickAdapter<CityInsuranceBean, BaseViewHolder>(R.layout.item_tax_city, cities) {
            override fun convert(holder: BaseViewHolder, item: CityInsuranceBean) {
                holder.setText(R.id.tv_city, item.title)
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            setResult(RESULT_OK, Intent().putExtra("RWQKLDNHHJR", cities[position]))
            finish()
        }
        val list = findViewById<RecyclerView>(R.id.rv_city)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }
}
