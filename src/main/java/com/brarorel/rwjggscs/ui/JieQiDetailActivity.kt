/*
 * Shows one solar term's detail screen, identified by the "jieqiid" intent extra. initView reads
 * the id, wires the back button and loads a native ad. initData then fetches the detail and passes
 * it to setView, which fills the image, name, date and three optional text sections. onDestroy
 * cancels any request still running.
 */
package com.brarorel.rwjggscs.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.weather.home.base.BaseActivity2
import com.mirezo.ext.loadGGNative
import com.common.utils.DateUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.network.api.ApiClient
import com.zj.weather.yaoguang.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.jessyan.autosize.utils.LogUtils

class JieQiDetailActivity : BaseActivity2() {


    /**
     * Stays 0 when the extra is absent, and 0 is then sent to the API as is.
     */
    private var jieqiid: Int = 0

    override fun setLayoutId(): Int {
        return R.layout.notwgxn_rmoqate
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.set("isFirst",true)
        SpUtils.set("is_solat",true)
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.blzew_wtsrh_ndwdla_rmitf));
        if (intent != null) {
            jieqiid = intent.getIntExtra("jieqiid", 0)
        }
        findViewById<ImageView>(R.id.fmh_ifiksi_hfjdlu_fbicqt).setOnClickListener { finish() }

        val adcontainer = findViewById<FrameLayout>(R.id.rdwu_mjjdy_djehc_vvrb)
        // The ad is loaded into its container independently of the detail request.
        loadGGNative(adcontainer)
    }

    override fun initData() {
        // Request parameters are the term id plus the "appkey" stored in SpUtils.
        val map = HashMap<String, Any>()
        map["jieqiid"] = jieqiid
        map["appkey"] = SpUtils.getString("appkey")
        
        // Started on the main dispatcher so setView updates views on the UI thread. Any exception
        // is logged, and the screen keeps its layout defaults; onDestroy cancels the job.
        this.requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val service = ApiClient(3).service
                val model = service.getJieQiDetail(map)
                // Any msg other than "ok" is treated as failure: it is logged and no view is
                // updated.
                if (model.msg != "ok") {
                    LogUtils.e(model.msg)
                    return@launch
                }

                setView(model.result)
            } catch (e: Exception) {
                LogUtils.e(e.message)
            }
        }
    }

    private var requestJob: Job? = null
    @SuppressLint("SetTextI18n")
    fun setView(result: SolarTermDetail) {
        Glide.with(this).load(result.pic)
            .into(findViewById<ImageView>(R.id.hgc_dvfeeam_vdjijjl))



        findViewById<TextView>(R.id.tcxk_iccnz_qobkgu).text = (result.name)

        // Uses the device's default locale. The parsed day is redisplayed as two-digit month and
        // day followed by 月 and 日.
        val sdf = SimpleDateFormat("yyyy-MM-dd")

        try {
            // A time string in another format throws ParseException, which is swallowed, leaving
            // the date text unchanged.
            val d = sdf.parse(result.time)
            findViewById<TextView>(R.id.pcc_gzgcgpm_cfmtfz).text = DateUtils.toLocaleString(d, "MM月dd日")
        } catch (e: ParseException) {
        }

        // Sections are only ever made visible here, never hidden, so a null or empty field keeps
        // whatever visibility the layout gives it.
        if (!result.jianjie.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.kmhe_nwnprrw_nblyofk_wptfwbs).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tlk_dsymwq_tvdzytq).text = result.jianjie
        }

        if (!result.youlai.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.rth_kioqt_cnwk).visibility = View.VISIBLE
            findViewById<TextView>(R.id.dccgw_ityhbl_hzsricu).text = result.youlai
        }

        if (!result.xisu.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.msf_hssy_hgnqx).visibility = View.VISIBLE
            findViewById<TextView>(R.id.dyw_zinfreu_pmxoh_vmvw).text = result.xisu
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sets "isFirst" to true again on leaving, matching the value written in initView.
        SpUtils.set("isFirst",true)
        // Cancelling stops a pending request from calling setView after the views are gone.
        requestJob?.cancel()
    }
}
