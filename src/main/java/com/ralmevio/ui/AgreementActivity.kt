/*
 * Shows an agreement or policy page in a WebView. The URL comes from the launch intent's extras or
 * from URLs cached in SpUtils. onCreate locks the screen to portrait, registers the activity with
 * PlateInsideActivityUtil and styles the bars. It then calls initData, which reads "url", "title"
 * and "type" into fields before initViewsAndEvents sets up the WebView and picks what to load.
 * When the type is 0, or a known agreement key has no cached URL, getAgreementList fetches the
 * agreement config and caches each URL under its key; loadWebView then shows the matching URL or
 * the error address. onDestroy cancels that fetch and tears down the WebView.
 */
package com.ralmevio.ui

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.androidx.basis.BasisTask
import com.androidx.utils.PlateInsideActivityUtil
import com.androidx.utils.PlateMmkvUtils
import com.gyf.immersionbar.ImmersionBar
import com.mirezo.ext.PrivacyAgreement
import com.common.utils.ChannelUtil
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.network.api.ApiClient
import com.zj.weather.yaoguang.R

import kotlinx.android.synthetic.main.aljb_dqhmggq_mpid.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AgreementActivity : AppCompatActivity() {

    private var mInitTitle: String? = null
    private var mType = 0
    /**
     * Holds one of the four agreement keys (privacy_agreement, user_agreement, sdk_list_agreement,
     * detailed_list_agreement) or a literal address; it stays null when the intent has no extras.
     */
    private var mUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before anything touching the synthetic view properties, since they look up
        // views in this content layout.
        setContentView(setLayoutId())
       try {
           // Any exception from setting the orientation is swallowed, and setup carries on.
           requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
       }catch (e: java.lang.Exception){

       }
        // Paired with finishActivity in onDestroy.
        PlateInsideActivityUtil.getInstance().addActivity(this);
        initImmersionBar()
        initData()
    }
    fun  initImmersionBar(){
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.ller_rfhjlqp_mvij_vhxg).init()
    }
    protected fun getBundleExtras(extras: Bundle) {
        // Missing keys default to "" and 0, so extras with a nonzero type but no url leave mUrl ""
        // and lead to the error address.
        mUrl = extras.getString("url", "")
        mInitTitle = extras.getString("title", "")
        mType = extras.getInt("type", 0)
    }

    override fun onResume() {
        super.onResume()
        // 恢复WebView的状态
        wja_idkpyfz_mprus_rtxyc.resumeTimers()
        wja_idkpyfz_mprus_rtxyc.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A cancelled fetch ends in getAgreementList's catch block, where the isDestroyed check
        // stops it from loading into a destroyed WebView.
        requestJob?.cancel()
        try {
            PlateInsideActivityUtil.getInstance().finishActivity(this);
            // Exceptions from teardown are swallowed so onDestroy always completes.
            wja_idkpyfz_mprus_rtxyc!!.removeAllViews()
            wja_idkpyfz_mprus_rtxyc!!.destroy()
        }catch (e:Exception){

        }
    }

    fun initData() {
        // With no extras the fields keep their defaults: mType 0 triggers a fetch, then
        // loadWebView sees a null mUrl and loads the error address.
        val bundle = intent.extras
        if (bundle != null) {
            getBundleExtras(bundle)
        }
        initViewsAndEvents()
    }

    fun initListener() {
        fmh_ifiksi_hfjdlu_fbicqt.setOnClickListener {
            finish()
        }
    }

    fun setLayoutId(): Int {
        return R.layout.aljb_dqhmggq_mpid
    }

    protected fun initViewsAndEvents() {
        val parent = blzew_wtsrh_ndwdla_rmitf
        StatusBarUtils.setPaddingSmart(this, parent)
        StatusBarUtils.darkMode(this, true)
        initWebView()
        // Example: type 1 with url "user_agreement" and a cached URL loads it at once with no
        // network call; with nothing cached it fetches first.
        if (mType == 0) {
            getAgreementList()
        } else {
            when (mUrl) {
                "privacy_agreement" -> {
                    // Opening the privacy or user agreement sets this flag to true. It also
                    // reports a click: always for channels ending in "lm", otherwise only once
                    // PrivacyAgreement.isAgree() is true. With an empty cache, loadWebView repeats
                    // both steps after the fetch.
                    PlateMmkvUtils.set(getString(R.string.gkcvl_qqtoaq_eozr_pbaeobn), true)
                    var channel = ChannelUtil.getChannel(this)
                    if (channel.endsWith("lm")) {
                        BasisTask.uploadClickPriAgree()
                    } else if (PrivacyAgreement.isAgree()) {
                        BasisTask.uploadClickPriAgree()
                    }
                    if (!SpUtils.getString("privacy_agreement").isNullOrEmpty()) {
                        wja_idkpyfz_mprus_rtxyc?.loadUrl(SpUtils.getString("privacy_agreement"))
                    } else {
                        getAgreementList()
                    }
                }
                "user_agreement" -> {
                    PlateMmkvUtils.set(getString(R.string.gkcvl_qqtoaq_eozr_pbaeobn), true)
                    var channel = ChannelUtil.getChannel(this)
                    if (channel.endsWith("lm")) {
                        BasisTask.uploadClickPriAgree()
                    } else if (PrivacyAgreement.isAgree()) {
                        BasisTask.uploadClickPriAgree()
                    }
                    if (!SpUtils.getString("user_agreement").isNullOrEmpty()) {
                        wja_idkpyfz_mprus_rtxyc?.loadUrl(SpUtils.getString("user_agreement"))
                    } else {
                        getAgreementList()
                    }
                }
                "sdk_list_agreement" -> {
                    if (!SpUtils.getString("sdk_list_agreement")
                            .isNullOrEmpty()) {
                        wja_idkpyfz_mprus_rtxyc?.loadUrl(SpUtils.getString("sdk_list_agreement"))
                    } else {
                        getAgreementList()
                    }
                }
                "detailed_list_agreement" -> {
                    if (!SpUtils.getString("detailed_list_agreement")
                            .isNullOrEmpty()) {
                        wja_idkpyfz_mprus_rtxyc?.loadUrl(SpUtils.getString("detailed_list_agreement"))
                    } else {
                        getAgreementList()
                    }
                }
                else -> {
                    // Any other value is taken as a literal address; null or empty loads the error
                    // address.
                    if (mUrl.isNullOrEmpty()) {
                        wja_idkpyfz_mprus_rtxyc?.loadUrl("https://error/")
                    } else {
                        wja_idkpyfz_mprus_rtxyc?.loadUrl(mUrl!!)
                    }
                }
            }
        }
        initListener()
    }

    private var requestJob: Job? = null

    /**
     * Called with mType 0 or when a key's cached URL is empty; loadWebView is what finally loads
     * the page.
     */
    private fun getAgreementList() {
        // Runs on the main dispatcher, so the cache writes and loadWebView both happen on the UI
        // thread. onDestroy cancels it.
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // A new client is built for each fetch; network and parse failures land in the
                // catch below.
                val response =
                    ApiClient(2).service.getAgreementConfig()
                val dataList = response.data
                // Only code 200 updates the cache; other codes keep earlier cached URLs, which
                // loadWebView then uses.
                if (response.code == 200) {
                    dataList?.apply {
                        for (dataItem in dataList) {
                            // Protocol types 1, 2, 7 and 8 map to the four keys and other types
                            // are ignored; a later item of the same type overwrites an earlier
                            // one.
                            if (dataItem?.protocolType == 1) {
                                SpUtils.set(
                                    "privacy_agreement",
                                    dataItem?.protocolUrl)
                            }
                            if (dataItem?.protocolType == 2) {
                                SpUtils.set("user_agreement", dataItem?.protocolUrl)
                            }
                            if (dataItem?.protocolType == 7) {
                                SpUtils.set("sdk_list_agreement",
                                    dataItem?.protocolUrl)
                            }
                            if (dataItem?.protocolType == 8) {
                                SpUtils.set("detailed_list_agreement",
                                    dataItem?.protocolUrl)
                            }
                        }
                    }
                }
                // The page is shown whether the fetch succeeds or throws, so the screen never
                // stays blank. On failure it falls back to the cached URL or the error page; a
                // fetch cancelled with the screen shows nothing.
                loadWebView()
            } catch (e: Exception) {
                if (!isDestroyed) loadWebView()
            }
        }
    }

    private fun loadWebView() {
        // Unlike initViewsAndEvents, an empty cache here goes straight to the error address
        // instead of fetching again, so fetches cannot loop. A literal address in mUrl also ends
        // in the else branch here. For example, type 0 with a full URL loads the error address
        // after the fetch.
        when (mUrl) {
            "privacy_agreement" -> {
                PlateMmkvUtils.set(getString(R.string.gkcvl_qqtoaq_eozr_pbaeobn), true)
                var channel = ChannelUtil.getChannel(this)
                if (channel.endsWith("lm")) {
                    BasisTask.uploadClickPriAgree()
                } else if (PrivacyAgreement.isAgree()) {
                    BasisTask.uploadClickPriAgree()
                }
                if (!SpUtils.getString("privacy_agreement").isNullOrEmpty()) {
                    wja_idkpyfz_mprus_rtxyc?.loadUrl(SpUtils.getString("privacy_agreement"))
                } else{
                    wja_idkpyfz_mprus_rtxyc?.loadUrl("https://error/")
                }
            }
            "user_agreement" -> {
                PlateMmkvUtils.set(getString(R.string.gkcvl_qqtoaq_eozr_pbaeobn), true)
                var channel = ChannelUtil.getChannel(this)
                if (channel.endsWith("lm")) {
                    BasisTask.uploadClickPriAgree()
                } else if (PrivacyAgreement.isAgree()) {
                    BasisTask.uploadClickPriAgree()
                }
                if (!SpUtils.getString("user_agreement").isNullOrEmpty()) {
                    wja_idkpyfz_mprus_rtxyc?.loadUrl(SpUtils.getString("user_agreement"))
                } else{
                    wja_idkpyfz_mprus_rtxyc?.loadUrl("https://error/")
                }
            }
            "sdk_list_agreement" -> {
                if (!SpUtils.getString("sdk_list_agreement")
                        .isNullOrEmpty()) {
                    wja_idkpyfz_mprus_rtxyc?.loadUrl(SpUtils.getString("sdk_list_agreement"))
                } else{
                    wja_idkpyfz_mprus_rtxyc?.loadUrl("https://error/")
                }
            }
            "detailed_list_agreement" -> {
                if (!SpUtils.getString("detailed_list_agreement")
                        .isNullOrEmpty()) {
                    wja_idkpyfz_mprus_rtxyc?.loadUrl(SpUtils.getString("detailed_list_agreement"))
                } else{
                    wja_idkpyfz_mprus_rtxyc?.loadUrl("https://error/")
                }
            }
            else -> {
                wja_idkpyfz_mprus_rtxyc?.loadUrl("https://error/")
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Runs before any loadUrl, so these settings apply to the first page.
        val settings = wja_idkpyfz_mprus_rtxyc.getSettings()
        settings.javaScriptEnabled = true
        wja_idkpyfz_mprus_rtxyc.webViewClient = webClient
        wja_idkpyfz_mprus_rtxyc.webChromeClient = chromeClient
        // WebView has no app cache since API 33. Caches, form data, history and cookies are cleared
        // on every open, so each visit fetches the page fresh.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        wja_idkpyfz_mprus_rtxyc.clearCache(true)
        wja_idkpyfz_mprus_rtxyc.clearFormData()
        wja_idkpyfz_mprus_rtxyc.clearHistory()
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        settings.setSupportZoom(true) //是否可以缩放，默认true
        settings.useWideViewPort = true //设置此属性，可任意比例缩放。大视图模式
        // SINGLE_COLUMN fits text to the view width; with wide viewport and zoom on, the user can
        // still pinch-zoom the page.
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.displayZoomControls = true
        // Pages that set no font size render text at 12.
        settings.defaultFontSize = 12
    }

    /**
     * A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
     * another app.
     */
    val webClient: WebViewClient = object : WebViewClient() {
    }
    val chromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The header shows the page's own title as it loads; the title extra is never
            // displayed.
            xlbhe_cgpihx_spzzjb_phwhmgv!!.setText(title)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes the screen at once instead of stepping back through web history, which
        // initWebView clears anyway; super still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }
}
