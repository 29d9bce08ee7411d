/*
 * Keeps the chosen deductions as a set of TaxItem ids. initData seeds the set from the incoming
 * list. A tap toggles an item, and items that share a nonzero group exclude each other. Every
 * change redraws the checks and the total. Confirm returns the chosen items in table order with
 * their count and monthly sum.
 */
package com.weather.home.ui.tax

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.utils.StatusBarUtils
import com.weather.home.base.BaseActivity2
import com.zj.weather.yaoguang.R

/**
 * Picks the special additional deductions. Starts from the "itemList" extra and returns
 * "count", "sum" (yuan a month) and "itemList" with RESULT_OK.
 */
class DeductionItemActivity : BaseActivity2() {

    /**
     * Group 0 items can be combined freely. Group 1 (the housing loan and the three rents) and
     * group 2 (elderly support) each allow one item at most.
     */
    private val items = listOf(
        TaxItem(1, "子女教育（每个子女）", 2000, 0),
        TaxItem(2, "3岁以下婴幼儿照护（每个婴幼儿）", 2000, 0),
        TaxItem(3, "继续教育（学历教育）", 400, 0),
        TaxItem(4, "住房贷款利息", 1000, 1),
        TaxItem(5, "住房租金（直辖市、省会等城市）", 1500, 1),
        TaxItem(6, "住房租金（市辖区人口超100万的城市）", 1100, 1),
        TaxItem(7, "住房租金（市辖区人口不超100万的城市）", 800, 1),
        TaxItem(8, "赡养老人（独生子女）", 3000, 2),
        TaxItem(9, "赡养老人（非独生子女分摊）", 1500, 2),
    )
    /**
     * Holds ids, not positions, so incoming items are matched by id.
     */
    private val selected = HashSet<Int>()

    /**
     * The adapter holds a copy of items in the same order, so a click position indexes items.
     */
    private val adapter = object : BaseQuickAdapter<TaxItem, BaseViewHolder>(R.layout.item_tax_deduction, items.toMutableList()) {
        override fun convert(holder: BaseViewHolder, item: TaxItem) {
            holder.setText(R.id.tv_item_name, item.name).setText(R.id.tv_item_amount, "${item.amount}元/月")
            // The check state is worked out from selected on every bind, so notifyDataSetChanged
            // is enough to redraw it.
            holder.getView<CheckBox>(R.id.cb_item).isChecked = item.id in selected
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_deduction_item

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_title))
        StatusBarUtils.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "专项附加扣除"
        findViewById<View>(R.id.tv_back).setOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.rv_items)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val item = items[position]
            // remove returns true when the item was chosen, which toggles it off; otherwise the
            // rest of its group is cleared before it is added.
            if (!selected.remove(item.id)) {
                // E.g. with item 5 chosen, tapping 7 removes ids 4 to 7 and then adds 7, so only 7
                // of that group stays.
                if (item.group != 0) selected.removeAll(items.filter { it.group == item.group }.map { it.id })
                selected.add(item.id)
            }
            adapter.notifyDataSetChanged()
            showTotal()
        }
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            // Filtering items keeps the table order; the ArrayList is what
            // putParcelableArrayListExtra takes.
            val chosen = ArrayList(items.filter { it.id in selected })
            // E.g. items 1 and 8 give a count of 2 and a sum of 2000 + 3000 = 5000.
            setResult(RESULT_OK, Intent().putExtra("count", chosen.size).putExtra("sum", chosen.sumOf { it.amount })
                .putParcelableArrayListExtra("itemList", chosen))
            finish()
        }
    }

    override fun initData() {
        // Only the ids of the incoming items are used; an id that is not in the table never
        // matches, so it is neither counted nor returned.
        intent.getParcelableArrayListExtra<TaxItem>("itemList")?.forEach { selected.add(it.id) }
        adapter.notifyDataSetChanged()
        showTotal()
    }

    /**
     * Uses the same filter as confirm, so the total on screen equals the sum that is returned.
     */
    private fun showTotal() {
        val chosen = items.filter { it.id in selected }
        findViewById<TextView>(R.id.tv_total).text = "已选${chosen.size}项，合计${chosen.sumOf { it.amount }}元/月"
    }
}
