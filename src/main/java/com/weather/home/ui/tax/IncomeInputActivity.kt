/*
 * Works out the tax on a year-end bonus from two strings passed in the starting intent, using the
 * monthly bracket lookup and fmt from TaxResultActivity.kt. initView sets up the title bar and
 * back button, and initData does the arithmetic and fills the five result lines.
 */
package com.weather.home.ui.tax

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.common.utils.StatusBarUtils
import com.weather.home.base.BaseActivity2
import com.zj.weather.yaoguang.R

/**
 * Tax on a year-end bonus taxed on its own: bonus ÷ 12 picks the monthly bracket, and the tax is
 * bonus × rate − quick deduction.
 */
class IncomeInputActivity : BaseActivity2() {

    override fun setLayoutId(): Int = R.layout.activity_income_input

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_title))
        StatusBarUtils.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "年终奖计算结果"
        findViewById<View>(R.id.tv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val bonus = intent.getStringExtra("preTaxIncome")!!.toDouble()
        val salary = intent.getStringExtra("monthSalary")!!.toDouble()
        // Example: a bonus of 36000 gives 3000 a month, which is still within the first bound
        // because the bound is inclusive, so the rate is 3% with no quick deduction. The tax is
        // 1080 and 34920 is left after tax. The month's salary is only displayed.
        val (rate, quick) = monthlyBracket(bonus / 12)
        val tax = bonus * rate - quick

        findViewById<TextView>(R.id.tv_bonus).text = "年终奖：${fmt(bonus)}元"
        findViewById<TextView>(R.id.tv_salary).text = "当月工资：${fmt(salary)}元"
        findViewById<TextView>(R.id.tv_rate).text = "适用税率：${fmt(rate * 100)}%，速算扣除数：${fmt(quick)}元"
        findViewById<TextView>(R.id.tv_tax).text = "应缴个税：${fmt(tax)}元"
        findViewById<TextView>(R.id.tv_after_tax).text = "税后年终奖：${fmt(bonus - tax)}元"
    }
}
