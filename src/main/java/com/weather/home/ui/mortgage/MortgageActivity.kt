/*
 * Runs a mortgage calculator screen with three swipeable pages in a ViewPager: a commercial loan,
 * an accumulation fund loan and a combined loan. Each page is inflated once in initView, gets its
 * own radio group and submit handler, and is kept in mViews so the adapter reuses the same view
 * instances. Tab button clicks and page swipes both go through updateDefault, then restyle the
 * active tab and call loadGGNative on that page's container. A submit checks the page's text
 * fields, packs them with the repayment method chosen on that page into MortgageParams, and opens
 * MortgageResultActivity through toActivityResult. onResume reads the lateinit page fields, so
 * initView must already have assigned them.
 */
package com.weather.home.ui.mortgage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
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
import com.common.utils.NumberUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ThemeAttrs
import com.zj.weather.yaoguang.R

class MortgageActivity : BaseActivity2() {
    /**
     * Page views in tab order, so a list index equals a ViewPager position. The adapter adds and
     * removes these same instances, so text typed into a page survives when the page scrolls off
     * and back.
     */
    private val mViews: MutableList<View> = ArrayList()
    private var mAdapter: PagerAdapter? = null
    /**
     * Repayment method for the commercial page, passed as the first MortgageParams argument. It
     * starts as "等额本息" (equal principal-and-interest installments) until the page's radio group
     * picks "等额本金" (equal principal).
     */
    var businessWay = "等额本息"
    /**
     * Repayment method for the accumulation fund page, set only by that page's radio group.
     */
    var accumulationWay = "等额本息"
    /**
     * Repayment method for the combined page; both loan parts of a combined submit share this one
     * value.
     */
    var combinedWay = "等额本息"

    override fun setLayoutId(): Int {
        return R.layout.hboxnwx_axqedqn_gkfkgte
    }


    override fun initView(savedInstanceState: Bundle?) {
        val rlTitle = findViewById<RelativeLayout>(R.id.blzew_wtsrh_ndwdla_rmitf)
        StatusBarUtils.setPaddingSmart(this, rlTitle)
        StatusBarUtils.darkMode(this, true)
        SpUtils.set("calculate", true)
        findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text = "房贷计算"
        findViewById<ImageView>(R.id.fmh_ifiksi_hfjdlu_fbicqt).setOnClickListener { finish() }
        // ViewPager reports only page changes, so no onPageSelected fires for the first page. Its
        // tab therefore gets the active background and text color directly here.
        findViewById<Button>(R.id.udcgm_uetncke_iqevubr).setBackgroundResource(ThemeAttrs.getButtonBg(this))
        findViewById<Button>(R.id.udcgm_uetncke_iqevubr).setTextColor(resources.getColor(R.color.wzdnm_kpblldc_pyrlo_oclnznl))
        findViewById<Button>(R.id.udcgm_uetncke_iqevubr).setOnClickListener {
            // The page switch and the restyle run only inside the callback given to loadInter, so
            // nothing changes until that callback is invoked.
            loadInter(this) {
                // Changing currentItem fires onPageSelected, which repeats updateDefault and the
                // same styling. If this page is already current, no event fires and only this
                // block styles the tab.
                findViewById<ViewPager>(R.id.bphha_fwiuhee_sikqo_rmkanx).currentItem = 0
                // updateDefault clears all three tabs first, so the next two lines leave only this
                // tab highlighted.
                updateDefault()
                findViewById<Button>(R.id.udcgm_uetncke_iqevubr).setBackgroundResource(ThemeAttrs.getButtonBg(this))
                findViewById<Button>(R.id.udcgm_uetncke_iqevubr).setTextColor(resources.getColor(R.color.wzdnm_kpblldc_pyrlo_oclnznl))
                loadGGNative(tab01.findViewById<ViewGroup>(R.id.cbap_kusmrmu_shgarw))
            }
        }

        findViewById<Button>(R.id.qdpch_veldnbr_isekyl_kjbah).setOnClickListener {
            loadInter(this) {
                findViewById<ViewPager>(R.id.bphha_fwiuhee_sikqo_rmkanx).currentItem = 1
                updateDefault()
                findViewById<Button>(R.id.qdpch_veldnbr_isekyl_kjbah).setBackgroundResource(ThemeAttrs.getButtonBg(this))
                findViewById<Button>(R.id.qdpch_veldnbr_isekyl_kjbah).setTextColor(resources.getColor(R.color.wzdnm_kpblldc_pyrlo_oclnznl))
                loadGGNative(tab02.findViewById<ViewGroup>(R.id.rdxjy_lzpj_gctrnqg))
            }
        }

        findViewById<Button>(R.id.movxo_grgf_wliowly).setOnClickListener {
            loadInter(this) {
                findViewById<ViewPager>(R.id.bphha_fwiuhee_sikqo_rmkanx).currentItem = 2
                updateDefault()
                findViewById<Button>(R.id.movxo_grgf_wliowly).setBackgroundResource(ThemeAttrs.getButtonBg(this))
                findViewById<Button>(R.id.movxo_grgf_wliowly).setTextColor(resources.getColor(R.color.wzdnm_kpblldc_pyrlo_oclnznl))
                loadGGNative(tab03.findViewById<ViewGroup>(R.id.qvke_nrklvtn_ziqcgh_fdgsog))
            }
        }
        // The page is inflated with a null parent, so it stays standalone until the adapter adds
        // it to the ViewPager. The tab click lambdas above read tab01 to tab03 only when clicked,
        // and by then these fields are assigned.
        tab01 =
            LayoutInflater.from(this).inflate(R.layout.oxxgqir_ugfdrth_qbwjeq, null)
        tab02 =
            LayoutInflater.from(this).inflate(R.layout.fqkrbw_uwrtll_onmyq, null)
        tab03 =
            LayoutInflater.from(this).inflate(R.layout.nzcsvke_zlamnk, null)


        // All three page layouts reuse the same RadioGroup and button ids. Each lookup is scoped
        // to its own page view, so businessWay, accumulationWay and combinedWay stay independent.
        tab01.findViewById<RadioGroup>(R.id.rdo_lrcqh_fgetsqg_csbo)
            .setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.ckrfi_kqdjjw_ljrjsqo -> {
                        // The field changes only when loadInter runs this callback. Until then, a
                        // submit sends the earlier choice.
                        loadInter(this) { businessWay = "等额本息" }
                    }

                    R.id.rkd_rbcd_dhknl -> {
                        loadInter(this) { businessWay = "等额本金" }

                    }
                }
            }

        tab02.findViewById<RadioGroup>(R.id.rdo_lrcqh_fgetsqg_csbo)
            .setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.ckrfi_kqdjjw_ljrjsqo -> {
                        // As on the commercial page, the choice takes effect only once the
                        // loadInter callback runs.
                        loadInter(this) { accumulationWay = "等额本息" }
                    }

                    R.id.rkd_rbcd_dhknl -> {
                        loadInter(this) { accumulationWay = "等额本金" }

                    }
                }
            }

        tab03.findViewById<RadioGroup>(R.id.rdo_lrcqh_fgetsqg_csbo)
            .setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.ckrfi_kqdjjw_ljrjsqo -> {
                        // As on the other pages, the choice takes effect only once the loadInter
                        // callback runs.
                        loadInter(this) { combinedWay = "等额本息" }
                    }

                    R.id.rkd_rbcd_dhknl -> {
                        loadInter(this) { combinedWay = "等额本金" }

                    }
                }
            }

        // Submit for the commercial page. Checks run in order: empty amount, empty rate, empty or
        // "0" term, non-numeric input, then ranges. The first failure shows a toast and returns
        // without navigating.
        ClickUtils.doubleClick(tab01.findViewById<Button>(R.id.kjb_ubvtre_dlkfmox),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    val loanAmount = tab01.findViewById<EditText>(R.id.dqz_wxwhk_vsxonda).text.toString()
                    if (loanAmount.isEmpty()) {
                        Toast.makeText(
                            this@MortgageActivity,
                            "请输入贷款金额！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    val rate = tab01.findViewById<EditText>(R.id.bfyr_efinuv_lbqlyx_celpjlb).text.toString()
                    if (rate.isEmpty()) {
                        Toast.makeText(this@MortgageActivity, "请输入利率！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    val limit = tab01.findViewById<EditText>(R.id.lkt_dwgr_jnzah).text.toString()
                    // Only the literal "0" is rejected here. The year limit is parsed as a decimal
                    // later and capped at 30.
                    if (limit.isEmpty() || limit == "0") {
                        Toast.makeText(
                            this@MortgageActivity,
                            "请输入贷款年限！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    // Number format is checked only after the empty checks, so an empty field
                    // always gets its own specific message first.
                    if (!NumberUtils.isNumber(loanAmount) || !NumberUtils.isNumber(rate) || !NumberUtils.isNumber(
                            limit
                        )
                    ) {
                        Toast.makeText(
                            this@MortgageActivity,
                            "输入的数字不合法！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    // Per the messages, amounts are in units of ten thousand yuan. For example,
                    // "500" passes the 1 to 9999 range, while "0.5" fails the lower bound in the
                    // next check.
                    if (loanAmount.toDouble() > 9999) {
                        Toast.makeText(
                            this@MortgageActivity,
                            "贷款金额最高为9999w元！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    if (loanAmount.toDouble() < 1) {
                        Toast.makeText(
                            this@MortgageActivity,
                            "贷款金额最低为1w元！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    // The term is compared as a decimal, so "30.5" is over the cap and rejected,
                    // while "30" passes.
                    if (limit.toDouble() > 30) {
                        Toast.makeText(
                            this@MortgageActivity,
                            "贷款期限最高为30年！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    // Commercial loan only: the accumulation fund fields keep their defaults
                    val mortgage =
                        MortgageParams(businessWay, loanAmount, rate, limit = limit)
                    toActivityResult(mortgage)
                }

            })

        // Submit for the accumulation fund page. It runs the same check sequence as the commercial
        // page, but with a lower amount cap.
        ClickUtils.doubleClick(tab02.findViewById<Button>(R.id.vkflg_ahxnbo_brjnl_kxid),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    val loanAmount = tab02.findViewById<EditText>(R.id.sca_vrqflpq_xrtw).text.toString()
                    if (loanAmount.isEmpty()) {
                        Toast.makeText(
                            this@MortgageActivity,
                            "请输入贷款金额！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    val rate = tab02.findViewById<EditText>(R.id.iesky_vcqle_axslyo).text.toString()
                    if (rate.isEmpty()) {
                        Toast.makeText(this@MortgageActivity, "请输入利率！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    val limit =
                        tab02.findViewById<EditText>(R.id.iwucb_xwoky_viehx_xdxejij).text.toString()
                    if (limit.isEmpty() || limit == "0") {
                        Toast.makeText(
                            this@MortgageActivity,
                            "请输入贷款年限！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    if (!NumberUtils.isNumber(loanAmount) || !NumberUtils.isNumber(rate) || !NumberUtils.isNumber(
                            limit
                        )
                    ) {
                        Toast.makeText(
                            this@MortgageActivity,
                            "输入的数字不合法！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    // The accumulation fund cap is 100 rather than 9999, so "150" passes on the
                    // commercial page but is rejected here.
                    if (loanAmount.toDouble() > 100) {
                        Toast.makeText(
                            this@MortgageActivity,
                            "公积金贷款金额最高为100w元！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    if (loanAmount.toDouble() < 1) {
                        Toast.makeText(
                            this@MortgageActivity,
                            "公积金贷款金额最低为1w元！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    // This reads the term field again instead of reusing limit. The text is the
                    // same, so the 30-year cap matches the other pages.
                    if (tab02.findViewById<EditText>(R.id.iwucb_xwoky_viehx_xdxejij).text.toString().toDouble() > 30) {
                        Toast.makeText(
                            this@MortgageActivity,
                            "贷款期限最高为30年！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    // Accumulation fund loan only: the commercial loan fields keep their defaults
                    val mortgage =
                        MortgageParams(accumulationWay, loanAmountAccumulation = loanAmount, rateAccumulation = rate, limit = limit)
                    toActivityResult(mortgage)
                }

            })

        // Submit for the combined page. All five fields must be filled. Each amount has its own
        // range, commercial 1 to 9999 and accumulation 1 to 100, and both parts share one term.
        ClickUtils.doubleClick(tab03.findViewById<Button>(R.id.omxcy_flceg_paqtbdd),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    val loanAmountBusiness = tab03.findViewById<EditText>(R.id.akhvg_dzrh_lynup).text.toString()
                    if (loanAmountBusiness.isEmpty()) {
                        Toast.makeText(
                            this@MortgageActivity,
                            "请输入商业贷款金额！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    val rateBusiness = tab03.findViewById<EditText>(R.id.pkayh_gemulu_sahsjvu_wjcnb).text.toString()
                    if (rateBusiness.isEmpty()) {
                        Toast.makeText(
                            this@MortgageActivity,
                            "请输入商业贷款利率！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    val loanAmountAccumulation = tab03.findViewById<EditText>(R.id.nuq_chnh_seyb_ppgv).text.toString()
                    if (loanAmountAccumulation.isEmpty()) {
                        Toast.makeText(
                            this@MortgageActivity,
                            "请输入公积金贷款金额！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    val rateAccumulation = tab03.findViewById<EditText>(R.id.mxuf_ddptbii_qgjw).text.toString()
                    if (rateAccumulation.isEmpty()) {
                        Toast.makeText(
                            this@MortgageActivity,
                            "请输入公积金贷款利率！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    val limit = tab03.findViewById<EditText>(R.id.zpf_slyrpf_aakok_qlpwp).text.toString()
                    if (limit.isEmpty() || limit == "0") {
                        Toast.makeText(
                            this@MortgageActivity,
                            "请输入贷款年限！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    // One toast covers all five fields, so the message does not say which value
                    // failed.
                    if (!NumberUtils.isNumber(loanAmountBusiness) || !NumberUtils.isNumber(
                            rateBusiness
                        ) || !NumberUtils.isNumber(loanAmountAccumulation) || !NumberUtils.isNumber(
                            rateAccumulation
                        ) || !NumberUtils.isNumber(
                            limit
                        )
                    ) {
                        Toast.makeText(
                            this@MortgageActivity,
                            "输入的数字不合法！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    if (loanAmountBusiness.toDouble() > 9999) {
                        Toast.makeText(
                            this@MortgageActivity,
                            "商业贷款金额最高为9999w元！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    // Both bounds on the commercial part are checked before either bound on the
                    // accumulation part, so a commercial error is reported first.
                    if (loanAmountBusiness.toDouble() < 1) {
                        Toast.makeText(
                            this@MortgageActivity,
                            "商业贷款金额最低为1w元！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    if (loanAmountAccumulation.toDouble() > 100) {
                        Toast.makeText(
                            this@MortgageActivity,
                            "公积金贷款金额最高为100w元！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    if (loanAmountAccumulation.toDouble() < 1) {
                        Toast.makeText(
                            this@MortgageActivity,
                            "公积金贷款金额最低为1w元！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    if (limit.toDouble() > 30) {
                        Toast.makeText(
                            this@MortgageActivity,
                            "贷款期限最多30年！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    // Arguments follow constructor order: method, commercial amount and rate,
                    // accumulation amount and rate, then term.
                    val mortgage = MortgageParams(
                        combinedWay,
                        loanAmountBusiness,
                        rateBusiness,
                        loanAmountAccumulation,
                        rateAccumulation,
                        limit
                    )
                    toActivityResult(mortgage)
                }

            })

        mViews.add(tab01)
        mViews.add(tab02)
        mViews.add(tab03)

        // Plain view adapter over mViews. The page count is the list size, three once initView has
        // added all pages.
        mAdapter = object : PagerAdapter() {
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // This only detaches the view. The instance stays in mViews, and instantiateItem
                // adds it back when the page returns.
                container.removeView(mViews[position])
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val v = mViews[position]
                container.addView(v)
                // The view itself serves as the page key, which is why isViewFromObject compares
                // the view with it directly.
                return v
            }

            override fun getCount(): Int {
                return mViews.size
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }
        }
        findViewById<androidx.viewpager.widget.ViewPager>(R.id.bphha_fwiuhee_sikqo_rmkanx).adapter = mAdapter

        //给ViewPager设置监听器
        findViewById<androidx.viewpager.widget.ViewPager>(R.id.bphha_fwiuhee_sikqo_rmkanx).setOnPageChangeListener(object :
            androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Runs for swipes and for currentItem changes made by the tab buttons. Unlike the tab
            // buttons, it restyles immediately, without going through loadInter.
            override fun onPageSelected(position: Int) {

                val index = findViewById<androidx.viewpager.widget.ViewPager>(R.id.bphha_fwiuhee_sikqo_rmkanx).currentItem
                //同时设置tab
                updateDefault()
                when (index) {
                    0 -> {
                        findViewById<Button>(R.id.udcgm_uetncke_iqevubr).setBackgroundResource(
                            ThemeAttrs.getButtonBg(this@MortgageActivity)
                        )
                        findViewById<Button>(R.id.udcgm_uetncke_iqevubr)
                            .setTextColor(resources.getColor(R.color.wzdnm_kpblldc_pyrlo_oclnznl))
                        // loadGGNative is called again every time this page is selected, not just
                        // the first time.
                        this@MortgageActivity.loadGGNative(
                            tab01.findViewById<ViewGroup>(R.id.cbap_kusmrmu_shgarw)
                        )
                    }

                    1 -> {
                        findViewById<Button>(R.id.qdpch_veldnbr_isekyl_kjbah).setBackgroundResource(
                            ThemeAttrs.getButtonBg(this@MortgageActivity)
                        )
                        findViewById<Button>(R.id.qdpch_veldnbr_isekyl_kjbah)
                            .setTextColor(resources.getColor(R.color.wzdnm_kpblldc_pyrlo_oclnznl))
                        // Same pattern for the accumulation page: its tab is highlighted and its
                        // own container is passed to loadGGNative.
                        this@MortgageActivity.loadGGNative(
                            tab02.findViewById<ViewGroup>(R.id.rdxjy_lzpj_gctrnqg)
                        )
                    }

                    2 -> {
                        findViewById<Button>(R.id.movxo_grgf_wliowly).setBackgroundResource(
                            ThemeAttrs.getButtonBg(this@MortgageActivity)
                        )
                        findViewById<Button>(R.id.movxo_grgf_wliowly)
                            .setTextColor(resources.getColor(R.color.wzdnm_kpblldc_pyrlo_oclnznl))
                        // Same pattern for the combined page, using the container inside tab03.
                        this@MortgageActivity.loadGGNative(
                            tab03.findViewById<ViewGroup>(R.id.qvke_nrklvtn_ziqcgh_fdgsog)
                        )
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * These fields are assigned in initView. Reading them before then, as onResume would if
     * initView had not run, throws UninitializedPropertyAccessException.
     */
    lateinit var tab01: View
    lateinit var tab02: View
    lateinit var tab03: View


    /**
     * The result screen opens only when the loadFull callback runs, so a submit that passed every
     * check still depends on that callback.
     */
    private fun toActivityResult(mortgage: MortgageParams) {
        loadFull {
            MortgageResultActivity.actionStart(this, mortgage)
        }
    }


    override fun initData() {
        // Both flags are set true here. onResume clears "isFirst3" after its one-time loads, so
        // those loads repeat only after initData runs again.
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirst3", true)
        // Selecting page 0 while already on page 0 does not fire onPageSelected, so the tab
        // styling for this case comes from initView.
        findViewById<androidx.viewpager.widget.ViewPager>(R.id.bphha_fwiuhee_sikqo_rmkanx).currentItem = 0
    }

    /**
     * Resets all three tab buttons to the inactive look: unselected, the inactive text color, and
     * background resource 0, which removes the background. Callers must call this before restyling
     * the active tab, or two tabs can look active at once.
     */
    fun updateDefault() {
        findViewById<Button>(R.id.udcgm_uetncke_iqevubr).isSelected = false
        findViewById<Button>(R.id.qdpch_veldnbr_isekyl_kjbah).isSelected = false
        findViewById<Button>(R.id.movxo_grgf_wliowly).isSelected = false
        findViewById<Button>(R.id.udcgm_uetncke_iqevubr).setTextColor(resources.getColor(R.color.ifodn_rpyddgz_dxsmha_zzfwtkz))
        findViewById<Button>(R.id.qdpch_veldnbr_isekyl_kjbah).setTextColor(resources.getColor(R.color.ifodn_rpyddgz_dxsmha_zzfwtkz))
        findViewById<Button>(R.id.movxo_grgf_wliowly).setTextColor(resources.getColor(R.color.ifodn_rpyddgz_dxsmha_zzfwtkz))
        findViewById<Button>(R.id.udcgm_uetncke_iqevubr).setBackgroundResource(0)
        findViewById<Button>(R.id.qdpch_veldnbr_isekyl_kjbah).setBackgroundResource(0)
        findViewById<Button>(R.id.movxo_grgf_wliowly).setBackgroundResource(0)
    }


    override fun onResume() {
        super.onResume()
        // All three conditions must hold. Clearing "isFirst3" before the loads means later resumes
        // skip this block until initData sets the flag to true again.
        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff() && SpUtils.getBoolean("isFirst3")) {
            SpUtils.set("isFirst3", false)
            // Loads into all three page containers at once, including pages not yet shown, since
            // every page view already exists after initView.
            loadGGNative(
                tab01.findViewById<ViewGroup>(R.id.cbap_kusmrmu_shgarw)
            )
            loadGGNative(
                tab02.findViewById<ViewGroup>(R.id.rdxjy_lzpj_gctrnqg)
            )
            loadGGNative(
                tab03.findViewById<ViewGroup>(R.id.qvke_nrklvtn_ziqcgh_fdgsog)
            )
        }
    }
}
