/*
 * Holds the monthly bracket table and its lookup, which IncomeInputActivity also uses, and the
 * salary result screen. actionStart puts a TaxInputBean into the intent, and initData reads it
 * back. initData turns each percent rate into yuan against the pre-tax salary, takes off the
 * personal share, the special deductions and the threshold, then looks up the bracket and fills
 * the result lines. fmt formats every amount on both screens.
 */
package com.weather.home.ui.tax

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.common.utils.StatusBarUtils
import com.weather.home.base.BaseActivity2
import com.zj.weather.yaoguang.R
import kotlin.math.max

/** Monthly threshold of the individual income tax, in yuan. */
const val TAX_THRESHOLD = 5000.0

/** Monthly brackets: upper bound of taxable income, rate, quick deduction. */
private val BRACKETS = listOf(
    Triple(3000.0, 0.03, 0.0),
    Triple(12000.0, 0.10, 210.0),
    Triple(25000.0, 0.20, 1410.0),
    Triple(35000.0, 0.25, 2660.0),
    Triple(55000.0, 0.30, 4410.0),
    Triple(80000.0, 0.35, 7160.0),
    Triple(Double.MAX_VALUE, 0.45, 15160.0),
)

/** The rate and quick deduction of the monthly bracket that [amount] falls in. */
fun monthlyBracket(amount: Double): Pair<Double, Double> =
    BRACKETS.first { amount <= it.first }.let { it.second to it.third }

/**
 * Monthly tax on a salary: the personal insurance and fund contributions, the special deductions and
 * the 5,000 yuan threshold come off first; the rest is taxed by the monthly bracket table.
 */
class TaxResultActivity : BaseActivity2() {

    override fun setLayoutId(): Int = R.layout.activity_tax_result

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_title))
        StatusBarUtils.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "个税计算结果"
        findViewById<View>(R.id.tv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        // The cast relies on the extra that actionStart stored under EXTRA_BEAN; if the screen is
        // started without it, the extra is null and the cast throws.
        val bean = intent.getSerializableExtra(EXTRA_BEAN) as TaxInputBean
        val salary = bean.preTaxSalary.toDouble()
        // name, personal rate, unit rate; a rate left empty counts as 0
        val items = listOf(
            Triple("养老保险", bean.personalPension, bean.unitPension),
            Triple("医疗保险", bean.personalTreatment, bean.unitTreatment),
            Triple("失业保险", bean.personalUnemployment, bean.unitUnemployment),
            Triple("工伤保险", bean.personalInjury, bean.unitInjury),
            Triple("生育保险", bean.personalFertility, bean.unitFertility),
            Triple("住房公积金", bean.personalProvidentFund, bean.unitProvidentFund),
        ).map { Triple(it.first, salary * percent(it.second), salary * percent(it.third)) }
        val personal = items.sumOf { it.second }
        val unit = items.sumOf { it.third }
        // Clamped at zero, so a salary below its deductions is not taxed. Example: a salary of
        // 10000 with personal rates adding up to 22.5% (2250) and 1000 of deductions leaves 10000
        // − 2250 − 1000 − 5000 = 1750.
        val taxable = max(salary - personal - bean.deduction - TAX_THRESHOLD, 0.0)
        // The table is scanned from the lowest bound, and the first bound at or above the amount
        // wins, so 1750 and exactly 3000 both get 3% with no quick deduction. The last bound is
        // Double.MAX_VALUE, so any finite amount finds a row. In the example the tax is 1750 ×
        // 0.03 = 52.5.
        val (rate, quick) = monthlyBracket(taxable)
        val tax = if (taxable > 0) taxable * rate - quick else 0.0

        findViewById<TextView>(R.id.tv_location).text = "城市：${bean.location}"
        findViewById<TextView>(R.id.tv_salary).text = "税前工资：${fmt(salary)}元"
        findViewById<TextView>(R.id.tv_personal_total).text = "个人缴纳五险一金：${fmt(personal)}元"
        findViewById<TextView>(R.id.tv_unit_total).text = "单位缴纳五险一金：${fmt(unit)}元"
        findViewById<TextView>(R.id.tv_detail).text =
            items.joinToString("\n") { "${it.first}：个人${fmt(it.second)}元，单位${fmt(it.third)}元" }
        findViewById<TextView>(R.id.tv_deduction).text = "专项附加扣除：${bean.deduction}元"
        findViewById<TextView>(R.id.tv_taxable).text = "应纳税所得额：${fmt(taxable)}元"
        findViewById<TextView>(R.id.tv_rate).text = "适用税率：${fmt(rate * 100)}%，速算扣除数：${fmt(quick)}元"
        findViewById<TextView>(R.id.tv_tax).text = "个人所得税：${fmt(tax)}元"
        // Only the personal contributions and the tax come off. The unit's share is paid on top of
        // the salary, and the special deductions only lower the taxable amount. With the numbers
        // above: 10000 − 2250 − 52.5 = 7697.5.
        findViewById<TextView>(R.id.tv_after_tax).text = "税后工资：${fmt(salary - personal - tax)}元"
    }

    /**
     * Rates are typed in percent, so "8" gives 0.08; an empty or non-numeric rate gives 0 instead
     * of throwing.
     */
    private fun percent(rate: String) = (rate.toDoubleOrNull() ?: 0.0) / 100

    companion object {
        private const val EXTRA_BEAN = "taxBean"

        fun actionStart(context: Context, taxBean: TaxInputBean) {
            context.startActivity(Intent(context, TaxResultActivity::class.java).putExtra(EXTRA_BEAN, taxBean))
        }
    }
}

/**
 * Rounds to two decimals and formats with the device's default locale.
 */
internal fun fmt(value: Double) = String.format("%.2f", value)
