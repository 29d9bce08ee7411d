/*
 * Loads the solar-term list into a RecyclerView and opens a detail screen for the tapped item.
 * initData calls getSolarList, which either fetches an app key through the account callback or
 * uses the cached one, and then getSolarTerms fills the adapter from a Main-dispatcher coroutine.
 * The "is_solat" preference is set in initView and cleared on the next onResume, so the native ad
 * loads once per view creation. onDestroy cancels the pending request.
 */
package com.brarorel.rwjggscs.ui

import android.content.Intent
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.mirezo.ext.loadGGNative
import com.mirezo.ext.loadInter
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.StringUtils
import com.network.api.ApiClient
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.weather.home.base.BaseFragment
import com.zj.weather.yaoguang.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.jessyan.autosize.utils.LogUtils

class SolarTermFragment:BaseFragment() {
    var solarAdapter: SolarTermAdapter? = null
    private var requestJob: Job? = null
    private var appkey = ""
    override fun initView() {
        SpUtils.set("is_solat", true)
        StatusBarUtils.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.yeqw_jbkon_kcvdutr_dawzjop))
        solarAdapter = SolarTermAdapter()
        requireView().findViewById<RecyclerView>(R.id.fzbw_qjriya_avbmyyq).adapter = solarAdapter
        // Keeps a single selection: every selector flag is cleared, only the tapped row is set,
        // and the whole list is redrawn.
        solarAdapter!!.setOnItemClickListener { _, _, position ->
            if (solarAdapter!!.data != null) {
                if (solarAdapter!!.data.size > 0) {
                    for (i in 0 until solarAdapter!!.data.size) {
                        solarAdapter!!.data[i].selector = false
                    }
                    solarAdapter!!.data[position].selector = true
                    solarAdapter!!.notifyDataSetChanged()
                }
            }
            // The detail activity starts only from the block passed to loadInter and receives the
            // tapped item's jieqiid.
            requireActivity().loadInter {
                startActivity(
                    Intent(requireActivity(), JieQiDetailActivity::class.java)
                        .putExtra("jieqiid", solarAdapter!!.data[position].jieqiid)
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This is true only after initView runs; clearing it stops later resumes from reloading
        // the native ad.
        if (SpUtils.getBoolean("is_solat")){
            SpUtils.set("is_solat", false)
            requireActivity().loadGGNative(requireView().findViewById<FrameLayout>(R.id.vdqio_gtvyc_uddmb))
        }
    }

    override fun initData() {
        getSolarList()
    }

    private fun getSolarList() {
        appkey = SpUtils.getString("appkey")
        // With no cached key, the account lookup runs first and calls getSolarTerms once the key
        // arrives.
        if (StringUtils.isEmpty(appkey)) {
            getAccountInfro()
        } else {
            getSolarTerms()
        }
    }

    private fun getAccountInfro() {
        KeyInfro.getAcccount("ygtq", false,
            "lxzjjs", object : AccountCallBack {
                override fun jishuInfro(key: String?) {
                    // A null key becomes an empty string for the request field and the preference.
                    appkey = key ?: ""
                    SpUtils.set("appkey", key)
                    getSolarTerms()
                }
            })
    }

    private fun getSolarTerms() {
        // A failed request is logged, ends the coroutine and leaves the list unchanged.
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = ApiClient(3).service.getJieQi(appkey)
                try {
                    if (response.msg == "ok") {
                        val solarResult = response.result
                        val solarList = solarResult.list
                        // setNewInstance replaces the adapter's data with the response list, and
                        // any selection the user made earlier is lost.
                        solarAdapter!!.setNewInstance(solarList as MutableList<SolarTerm>)
                    } else {
                        LogUtils.e(response.msg)
                    }
                } catch (e: Exception) {
                    // failures while filling the list are ignored
                }
            } catch (e: Exception) {
                LogUtils.e(e.message)
                return@launch
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a pending request from touching the adapter after the fragment is
        // destroyed.
        requestJob?.cancel()
    }

    override fun setLayoutResId(): Int {
        return R.layout.wvgs_hgshr_xvcvumu
    }
}
