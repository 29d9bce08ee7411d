/*
 * Two-page tax calculator screen: a ViewPager holds a salary page (tab01) and a year-end-bonus
 * page (tab02), switched either by swiping or by two header buttons that share highlight logic
 * through updateDefault. The salary page collects pre-tax pay, a city picked in CitySelectActivity
 * whose result pre-fills twelve contribution fields, and a deduction total from
 * DeductionItemActivity, then packs them into a TaxInputBean for TaxResultActivity. The bonus page
 * checks its two amounts and forwards them as raw text to IncomeInputActivity. initView must run
 * before anything else touches tab01 or tab02, because it inflates them and the click handlers,
 * onActivityResult and onResume all look views up inside them.
 */
package com.weather.home.ui.tax

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.androidx.basis.BasisTask
import com.weather.home.base.BaseActivity2
import com.mirezo.ext.loadFull
import com.mirezo.ext.loadGGNative
import com.mirezo.ext.loadInter
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ThemeAttrs
import com.zj.weather.yaoguang.R

class IncomeTaxActivity : BaseActivity2() {
    private var tv_select_location: TextView? = null
    private var tv_select_item: TextView? = null
    /**
     * Pager pages in position order, so index 0 is tab01 and index 1 is tab02; the adapter below
     * reads and counts pages only from this list.
     */
    private val mViews: MutableList<View> = ArrayList()
    private var mAdapter: PagerAdapter? = null
    /**
     * Set only in initView; reading tab01 or tab02 before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tab01: View
    lateinit var tab02: View
    /**
     * Whether the contribution list on tab01 is expanded; it starts false, so the first tap takes
     * the else branch and shows the list.
     */
    private var isShowItem = false
    /**
     * Six personal/unit pairs of contribution fields on tab01; onActivityResult overwrites all of
     * them from the chosen city and the calculate button reads them as strings.
     */
    private var et_personal_pension: EditText? = null
    private var et_unit_pension: EditText? = null
    private var et_personal_treatment: EditText? = null
    private var et_unit_treatment: EditText? = null
    private var et_personal_unemployment: EditText? = null
    private var et_unit_unemployment: EditText? = null
    private var et_personal_injury: EditText? = null
    private var et_unit_injury: EditText? = null
    private var et_personal_fertility: EditText? = null
    private var et_unit_fertility: EditText? = null
    private var et_personal_provident_fund: EditText? = null
    private var et_unit_provident_fund: EditText? = null
    /**
     * Deduction total from DeductionItemActivity; nullable because it is assigned from
     * data?.getIntExtra, which yields null when no result Intent arrives.
     */
    private var sum: Int? = 0

    /**
     * Builds the whole screen: header buttons, both inflated pages, every click and result
     * launcher, then the pager adapter and page listener.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val rtl_top = findViewById<RelativeLayout>(R.id.blzew_wtsrh_ndwdla_rmitf)
        StatusBarUtils.setPaddingSmart(this, rtl_top)
        StatusBarUtils.darkMode(this, true)
        SpUtils.set("calculate", true)
        findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text = "个税计算"
        findViewById<ImageView>(R.id.fmh_ifiksi_hfjdlu_fbicqt).setOnClickListener {
            finish()
        }
        // The first header button starts highlighted because initData opens page 0.
        findViewById<Button>(R.id.hhebc_cjzn_glahk).setBackgroundResource(ThemeAttrs.getButtonBg(this))
        findViewById<Button>(R.id.hhebc_cjzn_glahk).setTextColor(resources.getColor(R.color.nvb_vgjlr_uefbme_ccfjoxe))
        findViewById<Button>(R.id.hhebc_cjzn_glahk).setOnClickListener {
            // The page switch and highlight sit in the block passed to loadInter, so they happen
            // only when loadInter invokes that block.
            loadInter {
                // When this actually changes the page, onPageSelected runs the same
                // reset-and-highlight steps again; repeating them leaves the same result.
                findViewById<ViewPager>(R.id.bphha_fwiuhee_sikqo_rmkanx).currentItem = 0
                updateDefault()
                findViewById<Button>(R.id.hhebc_cjzn_glahk).setBackgroundResource(ThemeAttrs.getButtonBg(this))
                findViewById<Button>(R.id.hhebc_cjzn_glahk).setTextColor(resources.getColor(R.color.nvb_vgjlr_uefbme_ccfjoxe))
                loadGGNative(tab01.findViewById(R.id.cbap_kusmrmu_shgarw) as ViewGroup)
            }
        }
        findViewById<Button>(R.id.cixaa_ulqknjl_nsfrnb_xwviau).setOnClickListener {
            loadInter {
                findViewById<ViewPager>(R.id.bphha_fwiuhee_sikqo_rmkanx).currentItem = 1
                updateDefault()
                findViewById<Button>(R.id.cixaa_ulqknjl_nsfrnb_xwviau).setBackgroundResource(ThemeAttrs.getButtonBg(this))
                findViewById<Button>(R.id.cixaa_ulqknjl_nsfrnb_xwviau).setTextColor(resources.getColor(R.color.nvb_vgjlr_uefbme_ccfjoxe))
                loadGGNative(tab02.findViewById(R.id.rdxjy_lzpj_gctrnqg) as ViewGroup)
            }
        }

        //加载两个页面的布局
        val inflater = LayoutInflater.from(this)
        // Inflated without a parent; instantiateItem attaches each page to the pager later.
        tab01 = inflater.inflate(R.layout.oczffn_iowqzg_ygzy, null)
        tab02 = inflater.inflate(R.layout.gopla_crytdub_dwvfz, null)
        val ll_item_head = tab01.findViewById<LinearLayout>(R.id.hgk_ttpqnql_ynaxq_jpvlh)
        val rl_select_item = tab01.findViewById<RelativeLayout>(R.id.pjazk_ohmbacz_wfemwzs_mmxptzt)
        val iv_select_item = tab01.findViewById<ImageView>(R.id.fqn_pyvl_uauasgf)
        val ll_select_item = tab01.findViewById<LinearLayout>(R.id.xca_qxtn_hhge)
        tv_select_location = tab01.findViewById(R.id.zsyrx_ilfj_eaysz_cvpdaw)
        tv_select_item = tab01.findViewById(R.id.kjyh_gcamla_yzlq)
        et_personal_pension = tab01.findViewById(R.id.hyc_zddcom_ikki)
        et_unit_pension = tab01.findViewById(R.id.mbqq_nspy_iupp_gqizhd)
        et_personal_treatment = tab01.findViewById(R.id.muj_npctbh_gudrf_hjrrjz)
        et_unit_treatment = tab01.findViewById(R.id.quv_itrv_nxdedg)
        et_personal_unemployment = tab01.findViewById(R.id.rob_jfhgchl_bgxinsg_xmutw)
        et_unit_unemployment = tab01.findViewById(R.id.mow_ckywv_vvyph_dojn)
        et_personal_injury = tab01.findViewById(R.id.ptg_bumwc_jdszzf)
        et_unit_injury = tab01.findViewById(R.id.bpxxz_axcwbxt_chqxv_rbdyoom)
        et_personal_fertility = tab01.findViewById(R.id.fxq_ythni_zopswy_wcmtm)
        et_unit_fertility = tab01.findViewById(R.id.lzbib_hhjpbcb_kslvie)
        et_personal_provident_fund = tab01.findViewById(R.id.uha_lqlhya_vtnpck)
        et_unit_provident_fund = tab01.findViewById(R.id.ptk_qlsevg_oweew_nihnlrv)

        //点击展开或收起五险一金布局
        rl_select_item.setOnClickListener {
            if (isShowItem) {
                iv_select_item.setImageResource(R.mipmap.setcaf_xibcqo_ewhj)
                ll_select_item.visibility = View.GONE
            } else {
                iv_select_item.setImageResource(R.mipmap.dphdrb_vjctnxb)
                ll_select_item.visibility = View.VISIBLE
            }
            isShowItem = !isShowItem
        }
        //城市
        ClickUtils.doubleClick(tv_select_location!!, object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter {
                    startActivityForResult(
                        Intent(this@IncomeTaxActivity, CitySelectActivity::class.java),
                        REQUEST_CODE_TAX_SELECT_CITY
                    )
                }
            }
        })
        //扣除项
        ClickUtils.doubleClick(tv_select_item!!, object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter {
                    val intent = Intent(this@IncomeTaxActivity, DeductionItemActivity::class.java)
                    // Sends the current selection so the picker can start from it; itemList begins
                    // as an empty list and is replaced by each result.
                    intent.putParcelableArrayListExtra("itemList", itemList as ArrayList<TaxItem>)
                    startActivityForResult(
                        intent,
                        REQUEST_CODE_TAX_SELECT_ITEM
                    )
                }
            }
        })
        //计算按钮1
        val btn_item_calculate = tab01.findViewById<View>(R.id.kjb_ubvtre_dlkfmox)
        ClickUtils.doubleClick(btn_item_calculate, object : ClickUtils.OnEvent{
            override fun onEventClick() {

                // Checks run in order and the first failure shows a toast and returns: an empty
                // field asks for a salary, and text that parses to zero or below, or fails to
                // parse, is rejected as zero. For example "abc" gives null, falls back to 0.0 and
                // is rejected, while "0.5" passes.
                if(tab01.findViewById<EditText>(R.id.oppa_fgefs_xkdmu).text.toString().isEmpty()){
                    Toast.makeText(this@IncomeTaxActivity, "请输入税前工资！", Toast.LENGTH_SHORT).show()
                    return
                }else if((tab01.findViewById<EditText>(R.id.oppa_fgefs_xkdmu).text.toString().toDoubleOrNull() ?: 0.0) <= 0){
                    Toast.makeText(this@IncomeTaxActivity, "税前工资不能为0！", Toast.LENGTH_SHORT).show()
                    return
                }else{
                    // Arguments go in this order: city text, salary text, deduction sum (0 when
                    // sum is null), then the twelve contribution strings in personal/unit pairs.
                    // The field lookups by id reach the same views held in the et_ fields, and
                    // nothing is parsed here.
                    val taxBean = TaxInputBean(
                            tv_select_location?.text.toString(),
                            tab01.findViewById<EditText>(R.id.oppa_fgefs_xkdmu).text.toString(),
                            sum ?: 0,
                            et_personal_pension?.text.toString(),
                            tab01.findViewById<EditText>(R.id.mbqq_nspy_iupp_gqizhd).text.toString(),
                            tab01.findViewById<EditText>(R.id.muj_npctbh_gudrf_hjrrjz).text.toString(),
                            tab01.findViewById<EditText>(R.id.quv_itrv_nxdedg).text.toString(),
                            tab01.findViewById<EditText>(R.id.rob_jfhgchl_bgxinsg_xmutw).text.toString(),
                            tab01.findViewById<EditText>(R.id.mow_ckywv_vvyph_dojn).text.toString(),
                            tab01.findViewById<EditText>(R.id.ptg_bumwc_jdszzf).text.toString(),
                            tab01.findViewById<EditText>(R.id.bpxxz_axcwbxt_chqxv_rbdyoom).text.toString(),
                            tab01.findViewById<EditText>(R.id.fxq_ythni_zopswy_wcmtm).text.toString(),
                            tab01.findViewById<EditText>(R.id.lzbib_hhjpbcb_kslvie).text.toString(),
                            tab01.findViewById<EditText>(R.id.uha_lqlhya_vtnpck).text.toString(),
                            tab01.findViewById<EditText>(R.id.ptk_qlsevg_oweew_nihnlrv).text.toString()
                    )
                    // The result screen is opened from the block handed to loadFull.
                    loadFull {
                        TaxResultActivity.actionStart(this@IncomeTaxActivity, taxBean)
                    }
                }
            }
        })
        //计算按钮2
        val btn_item_calculate2 = tab02.findViewById<View>(R.id.vkflg_ahxnbo_brjnl_kxid)
        ClickUtils.doubleClick(btn_item_calculate2, object : ClickUtils.OnEvent{
            override fun onEventClick() {
                // Bonus field is checked before the salary field, each for empty and then for a
                // value of zero or below, using the same parse fallback as the salary page.
                if(tab02.findViewById<EditText>(R.id.jwdqs_wklqko_cdbwvl).text.toString().isEmpty()){
                    Toast.makeText(this@IncomeTaxActivity, "请输入年终奖！", Toast.LENGTH_SHORT).show()
                    return
                }else if((tab02.findViewById<EditText>(R.id.jwdqs_wklqko_cdbwvl).text.toString().toDoubleOrNull() ?: 0.0) <= 0){
                    Toast.makeText(this@IncomeTaxActivity, "年终奖不能为0！", Toast.LENGTH_SHORT).show()
                    return
                }else if(tab02.findViewById<EditText>(R.id.fohaj_laowb_ethpyy).text.toString().isEmpty()){
                    Toast.makeText(this@IncomeTaxActivity, "请输入当月工资！", Toast.LENGTH_SHORT).show()
                    return
                }else if((tab02.findViewById<EditText>(R.id.fohaj_laowb_ethpyy).text.toString().toDoubleOrNull() ?: 0.0) <= 0){
                    Toast.makeText(this@IncomeTaxActivity, "当月工资不能为0！", Toast.LENGTH_SHORT).show()
                    return
                }else{
                    loadFull {
                        val intent = Intent(this@IncomeTaxActivity, IncomeInputActivity::class.java)
                        // The year-end-bonus text goes under the "preTaxIncome" key and the
                        // monthly salary under "monthSalary", both unparsed.
                        intent.putExtra("preTaxIncome", tab02.findViewById<EditText>(R.id.jwdqs_wklqko_cdbwvl).text.toString())
                        intent.putExtra("monthSalary", tab02.findViewById<EditText>(R.id.fohaj_laowb_ethpyy).text.toString())
                        startActivity(intent)
                    }
                }
            }
        })

        // The add order sets page positions; the header buttons and onPageSelected rely on 0 being
        // tab01 and 1 being tab02.
        mViews.add(tab01)
        mViews.add(tab02)
        //适配器
        mAdapter = object : PagerAdapter() {
            // Only detaches the view; the instance stays in mViews, so typed values survive when
            // the page is attached again.
            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(mViews[position])
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = mViews[position]
                container.addView(view)
                return view
            }

            override fun getCount(): Int {
                return mViews.size
            }

            override fun isViewFromObject(
                view: View,
                any: Any
            ): Boolean {
                // Identity check works because instantiateItem returns the page view itself as its
                // key.
                return view == any
            }
        }
        findViewById<ViewPager>(R.id.bphha_fwiuhee_sikqo_rmkanx).adapter = mAdapter
        findViewById<ViewPager>(R.id.bphha_fwiuhee_sikqo_rmkanx).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Reads currentItem, which matches position once a page is selected, to choose
                // which header button to highlight.
                val index: Int = findViewById<ViewPager>(R.id.bphha_fwiuhee_sikqo_rmkanx).currentItem
                // All highlight changes follow this pattern: updateDefault clears both buttons,
                // then the selected one is restyled and its page's native container is loaded.
                updateDefault()
                when (index) {
                    0 -> {
                        findViewById<Button>(R.id.hhebc_cjzn_glahk).setBackgroundResource(ThemeAttrs.getButtonBg(this@IncomeTaxActivity))
                        findViewById<Button>(R.id.hhebc_cjzn_glahk).setTextColor(resources.getColor(R.color.nvb_vgjlr_uefbme_ccfjoxe))
                        loadGGNative(tab01.findViewById(R.id.cbap_kusmrmu_shgarw) as ViewGroup)
                    }
                    1 -> {
                        findViewById<Button>(R.id.cixaa_ulqknjl_nsfrnb_xwviau).setBackgroundResource(ThemeAttrs.getButtonBg(this@IncomeTaxActivity))
                        findViewById<Button>(R.id.cixaa_ulqknjl_nsfrnb_xwviau).setTextColor(resources.getColor(R.color.nvb_vgjlr_uefbme_ccfjoxe))
                        loadGGNative(tab02.findViewById(R.id.rdxjy_lzpj_gctrnqg) as ViewGroup)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun initData() {
        // Resets "isFirst4" so the next onResume that passes the BasisTask checks loads the native
        // views on both pages.
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirst4", true)
        findViewById<ViewPager>(R.id.bphha_fwiuhee_sikqo_rmkanx).currentItem = 0
    }

    /**
     * Puts both header buttons in the unselected state: unselected text color, and background
     * resource 0, which removes the background. Callers then restyle just the active button.
     */
    fun updateDefault() {
        findViewById<Button>(R.id.hhebc_cjzn_glahk).setTextColor(resources.getColor(R.color.ifodn_rpyddgz_dxsmha_zzfwtkz))
        findViewById<Button>(R.id.cixaa_ulqknjl_nsfrnb_xwviau).setTextColor(resources.getColor(R.color.ifodn_rpyddgz_dxsmha_zzfwtkz))
        findViewById<Button>(R.id.hhebc_cjzn_glahk).setBackgroundResource(0)
        findViewById<Button>(R.id.cixaa_ulqknjl_nsfrnb_xwviau).setBackgroundResource(0)
    }

    /**
     * Request codes tell apart the two results handled in onActivityResult.
     */
    private val REQUEST_CODE_TAX_SELECT_CITY  = 10000
    private val REQUEST_CODE_TAX_SELECT_ITEM  = 10001
    /**
     * Deduction items last returned by DeductionItemActivity, sent back to it on the next open.
     */
    var itemList: List<TaxItem>? = ArrayList()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_TAX_SELECT_CITY && resultCode == RESULT_OK) {
            val cityBean = data?.getSerializableExtra("RWQKLDNHHJR") as CityInsuranceBean
            // For ids below 8 the first two characters of the title are dropped; a five-character
            // title with id 3 shows its last three characters, and from id 8 up the full title is
            // shown.
            if (cityBean.id < 8) {
                tv_select_location?.text = cityBean.title.substring(2, cityBean.title.length)
            } else {
                tv_select_location?.text = cityBean.title
            }
            // Each contribution field is overwritten with the chosen city's value, replacing
            // anything the user typed.
            et_personal_pension?.setText(cityBean.personalPension)
            et_unit_pension?.setText(cityBean.unitPension)
            et_personal_treatment?.setText(cityBean.personalTreatment)
            et_unit_treatment?.setText(cityBean.unitTreatment)
            et_personal_unemployment?.setText(cityBean.personalUnemployment)
            et_unit_unemployment?.setText(cityBean.unitUnemployment)
            et_personal_injury?.setText(cityBean.personalInjury)
            et_unit_injury?.setText(cityBean.unitInjury)
            et_personal_fertility?.setText(cityBean.personalFertility)
            et_unit_fertility?.setText(cityBean.unitFertility)
            et_personal_provident_fund?.setText(cityBean.personalProvidentFund)
            et_unit_provident_fund?.setText(cityBean.unitProvidentFund)
        }else if(requestCode == REQUEST_CODE_TAX_SELECT_ITEM && resultCode == RESULT_OK){
            // With count 3 and sum 2000 the label reads "3项(2000元)"; count is used only for this
            // label, while sum and itemList are kept for the next calculation and the next picker
            // launch.
            val count = data?.getIntExtra("count", 0)
            sum = data?.getIntExtra("sum", 0)
            itemList = data?.getParcelableArrayListExtra("itemList")
            tv_select_item?.text = "${count}项(${sum}元)"
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.xkwqc_mukzl
    }

    /**
     * Native loading here runs once per reset of "isFirst4": the flag is cleared before loading,
     * so later resumes skip both calls until initData sets it true again.
     */
    override fun onResume() {
        super.onResume()
        //首次进入时为两个页面加载原生广告
        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff() && SpUtils.getBoolean("isFirst4")) {
            SpUtils.set("isFirst4", false)
            loadGGNative(tab01.findViewById(R.id.cbap_kusmrmu_shgarw) as ViewGroup)
            loadGGNative(tab02.findViewById(R.id.rdxjy_lzpj_gctrnqg) as ViewGroup)
        }
    }

}
