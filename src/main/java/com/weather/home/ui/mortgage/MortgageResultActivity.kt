/*
 * Computes and shows a loan's repayment. initData reads the MortgageParams extra and uses schedule
 * to build a monthly table for the commercial part and for the fund part, then adds the two tables
 * row by row. The summary lines and the list both come from the summed rows. actionStart puts the
 * params under the key that initData reads.
 */
package com.weather.home.ui.mortgage

import android.content.Context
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
import kotlin.math.max
import kotlin.math.pow

/**
 * Repayment of a MortgageParams loan: monthly payment, total interest, total repayment and the
 * month-by-month schedule. A combined loan is the commercial and fund schedules added month by month.
 */
class MortgageResultActivity : BaseActivity2() {

    override fun setLayoutId(): Int = R.layout.activity_mortgage_result

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_title))
        StatusBarUtils.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "房贷计算结果"
        findViewById<View>(R.id.tv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val params = intent.getSerializableExtra(EXTRA_PARAMS) as MortgageParams
        // Years become whole months, truncated: "20" gives 240 and "0.5" gives 6.
        val months = (params.limit.toDouble() * 12).toInt()
        // Amounts arrive in 10,000 yuan. A part of "0" gives rows that are all zero, so a
        // single-part loan passes through the sum unchanged.
        val business = schedule(params.way, params.loanAmount.toDouble() * 10000, params.rate.toDouble(), months)
        val fund = schedule(params.way, params.loanAmountAccumulation.toDouble() * 10000, params.rateAccumulation.toDouble(), months)
        // Both tables have the same number of months, so zip keeps every row; each column is
        // summed, e.g. payments of 3000 and 1500 make 4500.
        val rows = business.zip(fund) { a, b -> DoubleArray(4) { a[it] + b[it] } }
        val totalInterest = rows.sumOf { it[2] }
        // Kept in 10,000 yuan for the 万元 line; it is multiplied by 10000 before it is added to the
        // interest in yuan.
        val loan = params.loanAmount.toDouble() + params.loanAmountAccumulation.toDouble()

        findViewById<TextView>(R.id.tv_way).text = "还款方式：${params.way}"
        findViewById<TextView>(R.id.tv_loan_total).text = "贷款总额：${fmt(loan)}万元"
        findViewById<TextView>(R.id.tv_months).text = "还款月数：${months}月"
        if (params.way == "等额本金") {
            // Under equal principal the first month carries the most interest, so it is the
            // highest payment.
            findViewById<TextView>(R.id.tv_monthly).text = "首月月供：${fmt(rows[0][0])}元"
            // Each month pays the same principal, so the payment falls by the interest on it
            findViewById<TextView>(R.id.tv_decrease).text = "每月递减：${fmt(rows[0][0] - rows[1][0])}元"
        } else {
            findViewById<TextView>(R.id.tv_monthly).text = "每月月供：${fmt(rows[0][0])}元"
            findViewById<TextView>(R.id.tv_decrease).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_total_interest).text = "支付利息：${fmt(totalInterest)}元"
        // Total repayment is all the principal in yuan plus the summed interest.
        findViewById<TextView>(R.id.tv_total_repay).text = "还款总额：${fmt(loan * 10000 + totalInterest)}元"

        val list = findViewById<RecyclerView>(R.id.rv_schedule)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = object : BaseQuickAdapter<DoubleArray, BaseViewHolder>(R.layout.item_mortgage_schedule, rows.toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: DoubleArray) {
                // layoutPosition is 0-based, so periods are shown from 1.
                holder.setText(R.id.tv_period, "${holder.layoutPosition + 1}")
                    .setText(R.id.tv_payment, fmt(item[0]))
                    .setText(R.id.tv_principal, fmt(item[1]))
                    .setText(R.id.tv_interest, fmt(item[2]))
                    .setText(R.id.tv_remain, fmt(item[3]))
            }
        }
    }

    companion object {
        private const val EXTRA_PARAMS = "mortgage"

        fun actionStart(context: Context, mortgage: MortgageParams) {
            context.startActivity(Intent(context, MortgageResultActivity::class.java).putExtra(EXTRA_PARAMS, mortgage))
        }

        /**
         * One row a month, each [payment, principal, interest, principal left], in yuan, for
         * [amount] yuan at [yearRate] percent a year over [months] months.
         */
        fun schedule(way: String, amount: Double, yearRate: Double, months: Int): List<DoubleArray> {
            // Monthly rate as a fraction: 6 percent a year gives 0.005.
            val r = yearRate / 100 / 12
            // 等额本息: the same payment every month; 等额本金: the same principal every month
            val payment = if (r == 0.0) amount / months else amount * r * (1 + r).pow(months) / ((1 + r).pow(months) - 1)
            // payment is the fixed annuity used by 等额本息, and a zero rate splits the amount evenly.
            // E.g. 120,000 yuan at r 0.005 over 12 months gives about 10,327.97 a month.
            var left = amount
            return (1..months).map {
                // Interest is charged on the balance before this month's principal: the first
                // month of that example has 120,000 × 0.005 = 600.
                val interest = left * r
                // 等额本金 pays 10,000 of principal each month in that example: 10,600 in month one
                // and 10,550 in month two, 50 less, which is 10,000 × 0.005.
                val principal = if (way == "等额本金") amount / months else payment - interest
                left -= principal
                // Floating-point steps can leave the last balance a tiny bit below zero, so the
                // shown balance is clamped at 0.
                doubleArrayOf(principal + interest, principal, interest, max(left, 0.0))
            }
        }

        /**
         * Two decimals, formatted in the default locale.
         */
        private fun fmt(value: Double) = String.format("%.2f", value)
    }
}
