/*
 * Shows the state of several device permissions (notifications, overlay, background pop-up,
 * lock-screen display, battery whitelist, auto-start, usage access), and also hosts account login
 * and logout, the push switch and a set of info and account rows. initView wires the account and
 * info rows, and initData wires the permission rows. Most rows hand an action object to loadInter
 * and do not act directly. Status is re-read in onResume, and after a system screen returns in
 * onActivityResult. Each status routine sets three things together: the label text, the label's
 * selected state, and whether the row is enabled. A granted row is therefore disabled. The
 * manufacturer string decides which rows are shown and which probes run, and mHandler holds
 * delayed work until onDestroy clears it.
 */
package com.weather.home.activity

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.androidx.basis.BasisTask
import com.androidx.utils.PlateInsideActivityUtil
import com.androidx.wall.PlateWallMsg
import com.ralmevio.ui.WebHelper
import com.weather.home.base.BaseActivity2
import com.weather.home.login.LoginActivity
import com.push.config.PushSetting
import com.mirezo.ext.PrivacyAgreement
import com.mirezo.ext.click
import com.mirezo.ext.isLogin
import com.mirezo.ext.loadGGNative
import com.mirezo.ext.loadInter
import com.mirezo.ext.setPhone
import com.umeng.analytics.MobclickAgent
import com.common.utils.SpUtils
import com.common.utils.AppInfo
import com.common.utils.UsageStatsHelper
import com.common.utils.ClickUtils
import com.common.utils.StatusBarUtils
import com.common.utils.NotificationHelper
import com.common.utils.DeviceInfo
import com.common.utils.DeviceStateUtils
import com.eltaza.iksjehss.VersionDialog
import com.eltaza.iksjehss.DeleteUserDialog
import com.eltaza.iksjehss.UnregisterDialog
import com.zj.weather.yaoguang.R

import kotlinx.coroutines.Job

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 权限设置
 */
class PermissionSettingsActivity : BaseActivity2() {

    /**
     * These hold the last notification check and are written only by getNotificationStatus.
     */
    private var notificationEnabled = false
    /**
     * Below API 26 getNotificationStatus never assigns this field, so it stays false there;
     * getNotification ignores it on those versions.
     */
    private var channelEnabled = false
    /**
     * Request codes 1 to 4 are matched in onActivityResult, and each one triggers a re-read of one
     * status. Login uses the separate literal 100.
     */
    private val REQUEST_NOTIFA = 1
    private val REQUEST_BACKRUN = 2
    val REQUEST_AUTO_START = 3
    val RESULT_ACTION_USAGE_ACCESS_SETTINGS = 4
    override fun setLayoutId(): Int {
        return R.layout.ulpany_hlxjljj_tarj
    }

    var deleteUserDialog: DeleteUserDialog? = null
    var unregisterAccountDialog: UnregisterDialog? = null
    /**
     * This dialog is built once, on the first call to showUnregisterAccountTwo, and the same
     * instance is reused on later calls.
     */
    private var unregisterAccountDialogTwo: UnregisterDialog? = null
    var versionDialog: VersionDialog? = null
    /**
     * onDestroy cancels this job through a safe call, so a null value is allowed.
     */
    var versionCheckJob: Job? = null

    /**
     * Read once in initView. onResume compares it with the exact, case-sensitive strings "Xiaomi",
     * "vivo" and "OPPO". A lowercase "xiaomi", or a null value, falls to the generic branch.
     */
    var manufacturer: String? = null
    override fun initView(savedInstanceState: Bundle?) {
        // Both flags are set to true each time this screen is built, whatever they held before;
        // onDestroy sets "isFirst" to true again.
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirstSunSay", true)
        // This row is shown only when BasisTask returns true for these arguments, and is otherwise
        // removed from layout with GONE.
        if (BasisTask.exeTaskEventResultBoolen(null, 5)){
            findViewById<LinearLayout>(R.id.rid_frpok_eiqfh_cgjg).visibility=View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.rid_frpok_eiqfh_cgjg).visibility=View.GONE
        }
        manufacturer = DeviceInfo.getManufacturer()
        val top: View = findViewById(R.id.tgeq_adop_wmvzjer_yymekt)
        // Pads the top view by the status bar height, so the header does not draw under it.
        StatusBarUtils.setPaddingSmart(this, top)


        // The version label is the app's version name with "V " in front of it.
        findViewById<TextView>(R.id.zilu_etxukgj_wfzhq_exvdf).text = "V " + AppInfo.getAppVersionName()

        //        加载广告
        loadGGNative(findViewById<FrameLayout>(R.id.rmjoy_ryav_zqyeib))

        // Runs before any listener is attached, so the login row already reflects the stored login
        // state when the screen first appears.
        setLoginView()


        // Replaces the TextView paint flags with the underline flag alone, so the text looks like
        // a link.
        findViewById<TextView>(R.id.qxfwf_erfkxvx_jskbhf).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        ClickUtils.doubleClick(findViewById<TextView>(R.id.qxfwf_erfkxvx_jskbhf), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Opens the given page in WebHelper under the title 备案, with mode 1.
                WebHelper.showWeb(this@PermissionSettingsActivity, "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案", 1)
            }

        })

        // Works as a toggle. When logged in, it clears "is_login", the token and the phone in
        // SpUtils, then redraws the row. When logged out, it starts LoginActivity with request
        // code 100, and onActivityResult redraws only when that result is 200.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.tyo_bvglgeo_hzand), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                if (isLogin()) {
                    SpUtils.set("is_login", false)
                    SpUtils.set("login_token", "")
                    SpUtils.set("login_phone", "")
                    setLoginView()
                } else {
                    startActivityForResult(Intent(this@PermissionSettingsActivity, LoginActivity::class.java), 100)
                }
            }
        })

        // Clicking the phone or name text does anything only while logged out; a logged-in user's
        // click is ignored.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.crq_bedkael_phatts), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                if (!isLogin()) {
                    startActivityForResult(Intent(this@PermissionSettingsActivity, LoginActivity::class.java), 100)
                }
            }
        })


        // Rows that log an analytics event do so before calling loadInter, so the event is
        // recorded however loadInter then proceeds.
        ClickUtils.doubleClick(findViewById(R.id.rvgrb_hetssxt_izdeot_upqeqfk), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@PermissionSettingsActivity,"gywm")
                loadInter(this@PermissionSettingsActivity, ShowAboutDialog(this@PermissionSettingsActivity))
            }
        })
        loadGGNative(findViewById<FrameLayout>(R.id.rmjoy_ryav_zqyeib))
        // Seeds the switch from the stored push setting. The click handler below flips it relative
        // to this value.
        findViewById<ImageButton>(R.id.spe_fmbxkf_ehqbnld_rnhkua).isSelected = PushSetting.getInstance().getPush()

//        推送信息开关
        findViewById<ImageButton>(R.id.spe_fmbxkf_ehqbnld_rnhkua).click {
            // The switch flips its selected state first, and the new state is what gets persisted.
            // The line above the listener seeds the state from the stored setting.
            loadInter(this,PushSwitchAd)
            var selected = findViewById<ImageButton>(R.id.spe_fmbxkf_ehqbnld_rnhkua).isSelected
            findViewById<ImageButton>(R.id.spe_fmbxkf_ehqbnld_rnhkua).isSelected = !selected

            PushSetting.getInstance().setPush(findViewById<ImageButton>(R.id.spe_fmbxkf_ehqbnld_rnhkua).isSelected)
        }

        ClickUtils.doubleClick(findViewById(R.id.mpdn_rkrbvj_dxxkg_tiweju), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@PermissionSettingsActivity,"ysxy")
                loadInter(this@PermissionSettingsActivity, OpenPrivacyAgreement(this@PermissionSettingsActivity))
            }
        })

        // This row and the feedback row pass a third argument, 1L, to ClickUtils.doubleClick; the
        // other rows use its two-argument form.
        ClickUtils.doubleClick(findViewById(R.id.zvi_dqqxkbs_tauw), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@PermissionSettingsActivity,"yhxy")
                loadInter(this@PermissionSettingsActivity, OpenUserAgreement(this@PermissionSettingsActivity))
            }
        }, 1L)

        // This row and the next one log no analytics event before calling loadInter.
        ClickUtils.doubleClick(findViewById(R.id.zhrwa_ecyz_ogljcsy_mzjszzl), object : ClickUtils.OnEvent {
            override fun onEventClick() {

                loadInter(this@PermissionSettingsActivity, OpenSdkList(this@PermissionSettingsActivity))
            }
        })

        ClickUtils.doubleClick(findViewById(R.id.kqtgu_siepc_tmjzmnp_hcdlmyl), object : ClickUtils.OnEvent {
            override fun onEventClick() {

                loadInter(this@PermissionSettingsActivity, OpenCollectedDataList(this@PermissionSettingsActivity))
            }
        })

        ClickUtils.doubleClick(findViewById(R.id.ipui_assig_zfctevm), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@PermissionSettingsActivity,"yjfk")
                loadInter(this@PermissionSettingsActivity, OpenFeedback(this@PermissionSettingsActivity))
            }
        }, 1L)

        ClickUtils.doubleClick(findViewById(R.id.tde_dqroova_isppean), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@PermissionSettingsActivity,"jcgx")
                loadInter(this@PermissionSettingsActivity, CheckForUpdate(this@PermissionSettingsActivity))
            }
        })

        // Two separate account rows each pass their own action object to loadInter; neither calls
        // showUnregisterAccountTwo directly.
        ClickUtils.doubleClick(findViewById(R.id.qyvcw_gmjjsg_gkuj_kauuzpw), object : ClickUtils.OnEvent {
            override fun onEventClick() {

                loadInter(this@PermissionSettingsActivity, ShowUnregisterWarning(this@PermissionSettingsActivity))
            }
        })

        ClickUtils.doubleClick(findViewById(R.id.fmhe_byxn_tnybblf), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PermissionSettingsActivity, ShowDeleteUserDialog(this@PermissionSettingsActivity))
            }
        })
    }

    /**
     * Creates the dialog lazily, but sets the listener again on every call, replacing the previous
     * one. When the user agrees, it shows a toast and posts mUnregisterTask. Closing the dialog is
     * left to UnregisterDialog itself.
     */
    fun showUnregisterAccountTwo() {
        if (unregisterAccountDialogTwo == null) {
            unregisterAccountDialogTwo = UnregisterDialog(this@PermissionSettingsActivity, 1)
        }

        unregisterAccountDialogTwo!!.setSureListen(object : UnregisterDialog.OnClickListen {
            override fun onClickAgree(){
                Toast.makeText(this@PermissionSettingsActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT)
                    .show()
                // Logout runs 3000 ms after the toast, matching its "3s". It is posted on a handler
                // of its own, so it still happens if this screen is destroyed within those 3 s.
                Handler(Looper.getMainLooper()).postDelayed(mUnregisterTask, 3000);
            }

        })
        // Shows the same dialog instance on every call, so any state it keeps carries over from an
        // earlier showing.
        unregisterAccountDialogTwo!!.show()
    }


    /**
     * Main-thread handler owned by this screen, used for the delayed GuideActivity launches. It is
     * cleared both in onDestroy and at the start of mUnregisterTask.
     */
    val mHandler = Handler(Looper.getMainLooper())
    /**
     * Resets the stored data first: the "permission" long goes to 0, "city_manager" to empty, and
     * the privacy agreement to not accepted. Only then does it pop every activity tracked by
     * PlateInsideActivityUtil, so the next start sees the cleared values.
     */
    val mUnregisterTask =
        Runnable {
            // Drops any pending GuideActivity launch on mHandler, so it cannot start after the
            // activities have been popped.
            mHandler.removeCallbacksAndMessages(null)
            SpUtils.setLong("permission", 0);
            SpUtils.set("city_manager", "");
            PrivacyAgreement.saveAgreement(false);
            PlateInsideActivityUtil.getInstance().popAllActivity();

        }

    override fun initData() {

        // The back icon just finishes the screen; no status is saved.
        findViewById<ImageView>(R.id.ign_easxp_cmnlna).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.rwjs_eyusza_amdki).setOnClickListener {
            // The auto-start result returns through onEvent with message type 111, or through
            // getAutoStartStatus on the next onResume.
            loadInter(this, OpenAutoStartSettings(this))
        }
        //通知权限权限
        findViewById<LinearLayout>(R.id.cbwe_pskdfks_mohn).setOnClickListener {
            // getNotification relies on the flags from the most recent getNotificationStatus; it
            // performs no permission check of its own.
            getNotification()

        }


        //悬浮窗权限
        findViewById<LinearLayout>(R.id.idlmf_vmxy_yistv).setOnClickListener {
            loadInter(this, OpenOverlaySettings(this))

        }

        //弹出后台页面
        findViewById<LinearLayout>(R.id.nwopn_jfpc_rhklg_wyca).setOnClickListener {
            loadInter(this, OpenBackgroundPopupSettings(this))


        }

        //锁屏显示权限
        findViewById<LinearLayout>(R.id.uixjx_knvh_veiibm).setOnClickListener {

            loadInter(this, OpenLockScreenSettings(this))
        }

        //电池白名单
        findViewById<LinearLayout>(R.id.fqqi_jxyhge_ikde_bsrwlc).setOnClickListener {
            loadInter(this, RequestBatteryWhitelist(this))
        }
        //使用情况访问权限
        ClickUtils.doubleClick(findViewById(R.id.yhmwi_nowfo_uwii), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PermissionSettingsActivity, OpenUsageAccessSettings(this@PermissionSettingsActivity))
            }
        })

        // Usage access is read only here and after request code 4 returns. onResume does not
        // refresh it, so a change made elsewhere shows only after the screen is rebuilt.
        getUsage();
    }

    private fun getUsage() {
        // Both checks must pass to count as granted. When they do, the row is disabled, and a
        // disabled view gets no clicks, so a granted row stops responding.
        if (UsageStatsHelper.hasUsageAccessSettings(this) && UsageStatsHelper.isStatAccessPermissionSet(
                this
            )
        ) {
            //开启了  改变控件的状态
            findViewById<TextView>(R.id.dhgfa_deey_bigjz).setText("已开启");
            findViewById<TextView>(R.id.dhgfa_deey_bigjz).setSelected(true);
            findViewById<LinearLayout>(R.id.yhmwi_nowfo_uwii).setEnabled(false);

        } else {
            //还未开启
            findViewById<TextView>(R.id.dhgfa_deey_bigjz).setText("去开启");
            findViewById<TextView>(R.id.dhgfa_deey_bigjz).setSelected(false);
            findViewById<LinearLayout>(R.id.yhmwi_nowfo_uwii).setEnabled(true);
        }
    }

    /**
     * Worked cases: "Xiaomi" shows both vendor rows, sets the label to "6", runs getFloat, then
     * runs getBackgroundPopupStatus and getMiSp. "vivo" shows both rows, runs getVivo in place of
     * getFloat, then runs getVivoHt and getVivoSp. "OPPO" and any other value hide both rows, set
     * "4" and run only getFloat.
     */
    override fun onResume() {
        super.onResume()

        if ("Xiaomi" == manufacturer || "vivo" == manufacturer) {
            //小米、vivo
            findViewById<TextView>(R.id.faog_kidvkb_bbrorpl).text = "6"
            findViewById<LinearLayout>(R.id.uixjx_knvh_veiibm).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.nwopn_jfpc_rhklg_wyca).visibility = View.VISIBLE
        } else if ("OPPO" == manufacturer) {
            findViewById<TextView>(R.id.faog_kidvkb_bbrorpl).text = "4"
            findViewById<LinearLayout>(R.id.nwopn_jfpc_rhklg_wyca).visibility = View.GONE
            findViewById<LinearLayout>(R.id.uixjx_knvh_veiibm).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.faog_kidvkb_bbrorpl).text = "4"
            //其他厂商
            findViewById<LinearLayout>(R.id.uixjx_knvh_veiibm).visibility = View.GONE
            findViewById<LinearLayout>(R.id.nwopn_jfpc_rhklg_wyca).visibility = View.GONE
        }
        // getNotificationStatus refreshes notificationEnabled and channelEnabled. getNotification reads them,
        // so it must run on every resume to keep the fields current.
        getNotificationStatus()
        //悬浮窗权限
        if (manufacturer == "vivo") {
            // Only vivo reads the overlay state as an integer status; every other maker uses the
            // boolean check in getFloat.
            getVivo()
        } else {
            getFloat()
        }
        //弹出后台
        if ("Xiaomi" == manufacturer) {
            // The background pop-up and lock-screen probes run only for Xiaomi here and for vivo
            // below. For any other maker those rows are hidden and their labels are never
            // refreshed.
            getBackgroundPopupStatus();
            getMiSp()
        }
        if (manufacturer == "vivo") {
            getVivoHt()
            getVivoSp()
        }

        // The battery whitelist and auto-start states are re-read on every resume for every maker.
        getWhite()
        getAutoStartStatus();


    }

    /**
     * Refreshed on every resume and after request code 3 returns, in the same pattern: "已开启" plus
     * a disabled row, or "去开启" plus an enabled row.
     */
    private fun getAutoStartStatus() {
        if (DeviceStateUtils.isAutoStartEnabled(this)) {
            findViewById<TextView>(R.id.tbv_bzyk_ysach_nuychsy).text = "已开启"
            findViewById<LinearLayout>(R.id.rwjs_eyusza_amdki).setEnabled(false)
            findViewById<TextView>(R.id.tbv_bzyk_ysach_nuychsy).setSelected(true)
        } else {
            //还未开启
            findViewById<TextView>(R.id.tbv_bzyk_ysach_nuychsy).text = "去开启"
            findViewById<LinearLayout>(R.id.rwjs_eyusza_amdki).setEnabled(true)
            findViewById<TextView>(R.id.tbv_bzyk_ysach_nuychsy).setSelected(false)
        }
    }

    /**
     * EventBus delivers this method on the main thread, so touching views here is allowed. Only
     * message type 111 is handled, and every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wallMsg: PlateWallMsg) {

        when (wallMsg.getMsgType()) {
            111 -> {
                // When auto-start is on, the row is marked granted and "yy" is logged. When it is
                // off, only "fh" is logged and the row keeps its current state.
                if (DeviceStateUtils.isAutoStartEnabled(this)) {
                    findViewById<TextView>(R.id.tbv_bzyk_ysach_nuychsy).text = "已开启"
                    findViewById<LinearLayout>(R.id.rwjs_eyusza_amdki).setEnabled(false)
                    findViewById<TextView>(R.id.tbv_bzyk_ysach_nuychsy).setSelected(true)
                    MobclickAgent.onEvent(this,"yy")
                }else{
                    MobclickAgent.onEvent(this,"fh")
                }

            }

            else -> {

            }
        }
    }

    //    通知权限
    private fun getNotification() {
        // From API 26 the package is passed in the standard APP_PACKAGE extra. Older versions pass
        // it as "app_package" together with "app_uid". When the relevant flags already show the
        // permission as on, the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and above the settings screen opens while either the app-level switch or the
            // "Notifa" channel is off. Both flags come from getNotificationStatus, so they stay false until the
            // first onResume.
            if (!notificationEnabled || !channelEnabled) {
                val localIntent = Intent()
                localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                localIntent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName())
                startActivityForResult(localIntent, REQUEST_NOTIFA)
                // GuideActivity starts 500 ms after the settings screen is launched, so it appears
                // on top of that screen. It goes through mHandler, so onDestroy drops it if this
                // screen dies first.
                mHandler.postDelayed({
                    startActivity(Intent(this, GuideActivity::class.java))
                }, 500)
            }
        } else {
            // Before API 26 there are no channels, so only the app-level flag decides whether the
            // settings screen opens.
            if (!notificationEnabled) {
                val localIntent = Intent()
                localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                localIntent.putExtra("app_package", getPackageName())
                localIntent.putExtra("app_uid", getApplicationInfo().uid)
                startActivityForResult(localIntent, REQUEST_NOTIFA)

                mHandler.postDelayed({
                    startActivity(Intent(this, GuideActivity::class.java))
                }, 500)
            }
        }


    }

    /**
     * Example for API 26 and above: notifications are enabled for the app, but the "Notifa"
     * channel is off. Then channelEnabled is false, the label reads "去修复" and the row stays
     * enabled, because both flags must be true for "已修复".
     */
    private fun getNotificationStatus() {
        notificationEnabled = NotificationHelper.areNotificationsEnabled(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelEnabled = NotificationHelper.checkNotificationsChannelEnabled(this, "Notifa")
            if (notificationEnabled && channelEnabled) {
                findViewById<TextView>(R.id.evl_hejn_mqcr_mmmnw).text = "已修复"
                findViewById<LinearLayout>(R.id.cbwe_pskdfks_mohn).setEnabled(false)
                findViewById<TextView>(R.id.evl_hejn_mqcr_mmmnw).setSelected(true)
            } else {
                //还未开启
                findViewById<TextView>(R.id.evl_hejn_mqcr_mmmnw).text = "去修复"
                findViewById<LinearLayout>(R.id.cbwe_pskdfks_mohn).setEnabled(true)
                findViewById<TextView>(R.id.evl_hejn_mqcr_mmmnw).setSelected(false)

            }
        } else {
            // On older versions any exception here is swallowed, and the label and row keep
            // whatever state they had before.
            try {
                if (notificationEnabled) {
                    findViewById<TextView>(R.id.evl_hejn_mqcr_mmmnw).text = "已修复"
                    findViewById<LinearLayout>(R.id.cbwe_pskdfks_mohn).setEnabled(false)
                    findViewById<TextView>(R.id.evl_hejn_mqcr_mmmnw).setSelected(true)

                } else {
                    //还未开启
                    findViewById<TextView>(R.id.evl_hejn_mqcr_mmmnw).text = "去修复"
                    findViewById<LinearLayout>(R.id.cbwe_pskdfks_mohn).setEnabled(true)
                    findViewById<TextView>(R.id.evl_hejn_mqcr_mmmnw).setSelected(false)
                }
            } catch (e: Exception) {
            }
        }

    }

    //    悬浮窗权限
    private fun getFloat() {
        // This boolean overlay check is used for every maker except vivo.
        if (DeviceStateUtils.checkFloatPermission(this)) {
            findViewById<TextView>(R.id.ugxyy_xsmamiz_dsyqfxa).text = "已修复"
            findViewById<LinearLayout>(R.id.idlmf_vmxy_yistv).setEnabled(false)
            findViewById<TextView>(R.id.ugxyy_xsmamiz_dsyqfxa).setSelected(true)
        } else {
            findViewById<TextView>(R.id.ugxyy_xsmamiz_dsyqfxa).text = "去修复"
            findViewById<LinearLayout>(R.id.idlmf_vmxy_yistv).setEnabled(true)
            findViewById<TextView>(R.id.ugxyy_xsmamiz_dsyqfxa).setSelected(false)
        }
    }

    private fun getVivo() {

        // A status of 1 means not granted and 0 means granted. Any other return leaves the label
        // and row unchanged. The status is fetched again for the second comparison.
        if (DeviceStateUtils.getFloatPermissionStatus(this) == 1) {
            //还未开启
            findViewById<TextView>(R.id.ugxyy_xsmamiz_dsyqfxa).text = "去修复"
            findViewById<LinearLayout>(R.id.idlmf_vmxy_yistv).setEnabled(true)
            findViewById<TextView>(R.id.ugxyy_xsmamiz_dsyqfxa).setSelected(false)

        } else if (DeviceStateUtils.getFloatPermissionStatus(this) == 0) {
            findViewById<TextView>(R.id.ugxyy_xsmamiz_dsyqfxa).text = "已修复"
            findViewById<LinearLayout>(R.id.idlmf_vmxy_yistv).setEnabled(false)
            findViewById<TextView>(R.id.ugxyy_xsmamiz_dsyqfxa).setSelected(true)
        }
    }

    private fun getMiSp() {

        // Xiaomi lock-screen probe. It writes the same label and row as getVivoSp, and onResume
        // runs only one of the two for a given maker.
        if (!DeviceStateUtils.canShowLockView(this)) {
            findViewById<TextView>(R.id.iwajh_ndpomtg_fgii).text = "去开启"
            findViewById<LinearLayout>(R.id.uixjx_knvh_veiibm).setEnabled(true)
            findViewById<TextView>(R.id.iwajh_ndpomtg_fgii).setSelected(false)

        } else {
            findViewById<TextView>(R.id.iwajh_ndpomtg_fgii).text = "已开启"
            findViewById<LinearLayout>(R.id.uixjx_knvh_veiibm).setEnabled(false)
            findViewById<TextView>(R.id.iwajh_ndpomtg_fgii).setSelected(true)
        }
    }

    private fun getVivoSp() {

        // Only a status of 1 counts as not granted. Unlike getVivo, every other value, including
        // unknown ones, is shown as enabled.
        if (DeviceStateUtils.getVivoLockStatus(this) == 1) {
            findViewById<TextView>(R.id.iwajh_ndpomtg_fgii).text = "去开启"
            findViewById<LinearLayout>(R.id.uixjx_knvh_veiibm).setEnabled(true)
            findViewById<TextView>(R.id.iwajh_ndpomtg_fgii).setSelected(false)

        } else {
            findViewById<TextView>(R.id.iwajh_ndpomtg_fgii).text = "已开启"
            findViewById<LinearLayout>(R.id.uixjx_knvh_veiibm).setEnabled(false)
            findViewById<TextView>(R.id.iwajh_ndpomtg_fgii).setSelected(true)
        }
    }

    //    小米弹出后台页面
    private fun getBackgroundPopupStatus() {


        // Xiaomi-only probe for the background pop-up row. It writes the same views that getVivoHt
        // writes for vivo.
        if (!DeviceStateUtils.canBackgroundStart(this)) {
            findViewById<TextView>(R.id.vtdp_walqna_sjrpm).text = "去开启"
            findViewById<LinearLayout>(R.id.nwopn_jfpc_rhklg_wyca).setEnabled(true)
            findViewById<TextView>(R.id.vtdp_walqna_sjrpm).setSelected(false)
        } else {
            //已开启 改变控件状态
            findViewById<TextView>(R.id.vtdp_walqna_sjrpm).text = "已开启"
            findViewById<LinearLayout>(R.id.nwopn_jfpc_rhklg_wyca).setEnabled(false)
            findViewById<TextView>(R.id.vtdp_walqna_sjrpm).setSelected(true)
        }
    }

    //    vivo弹出后台页面
    private fun getVivoHt() {
        // Same rule as getVivoSp: only 1 means not granted, and any other value is shown as "已开启".
        if (DeviceStateUtils.getvivoBgStartActivityPermissionStatus(this) == 1) {
            findViewById<TextView>(R.id.vtdp_walqna_sjrpm).text = "去开启"
            findViewById<LinearLayout>(R.id.nwopn_jfpc_rhklg_wyca).setEnabled(true)
            findViewById<TextView>(R.id.vtdp_walqna_sjrpm).setSelected(false)
        } else {
            //已开启 改变控件状态
            findViewById<TextView>(R.id.vtdp_walqna_sjrpm).text = "已开启"
            findViewById<LinearLayout>(R.id.nwopn_jfpc_rhklg_wyca).setEnabled(false)
            findViewById<TextView>(R.id.vtdp_walqna_sjrpm).setSelected(true)

        }
    }

    /**
     * Refreshed on every resume and after request code 2 returns.
     */
    private fun getWhite() {
        //返回true则开启 false未开启
        if (!DeviceStateUtils.isIgnoringBatteryOptimizations(this)) {
            //未开启
            findViewById<TextView>(R.id.lky_sksz_ktisuv).text = "去开启"
            findViewById<LinearLayout>(R.id.fqqi_jxyhge_ikde_bsrwlc).setEnabled(true)
            findViewById<TextView>(R.id.lky_sksz_ktisuv).setSelected(false)
        } else {
            //已开启 改变控件状态
            findViewById<TextView>(R.id.lky_sksz_ktisuv).text = "已开启"
            findViewById<LinearLayout>(R.id.fqqi_jxyhge_ikde_bsrwlc).setEnabled(false)
            findViewById<TextView>(R.id.lky_sksz_ktisuv).setSelected(true)
        }
    }

    /**
     * Sends the system request to ignore battery optimizations for this package, with a package:
     * URI, using request code 2 so that getWhite re-reads the state. Any exception, such as no
     * activity being able to handle the intent, is only printed.
     */
    fun requestIgnoreBatteryOptimizations() {
        try {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:$packageName")
            startActivityForResult(intent, REQUEST_BACKRUN)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Each request code re-reads one status. Any exception thrown here, including one from super,
     * is swallowed. For login, only a result code of exactly 200 redraws the view; the standard
     * RESULT_OK, which is -1, does not.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == REQUEST_NOTIFA) {
                getNotificationStatus()
            } else if (requestCode == REQUEST_BACKRUN) {
                getWhite()
            } else if (requestCode == REQUEST_AUTO_START) {
                getAutoStartStatus()
            } else if (requestCode == RESULT_ACTION_USAGE_ACCESS_SETTINGS) {
                getUsage();
            }

            if (requestCode == 100 && resultCode == 200) {
                setLoginView()
            }
        } catch (e: Exception) {

        }
    }

    /**
     * When logged in, the phone text is replaced only if a stored phone exists; otherwise it keeps
     * its previous text. When logged out, the avatar, the "点击登录" text and the button style are all
     * reset.
     */
    private fun setLoginView() {
        if (isLogin()) {
            findViewById<ImageView>(R.id.pzgtg_spqtzwl_vagm).setImageResource(R.mipmap.ihzye_wmhicc_aqqek)
            findViewById<TextView>(R.id.tyo_bvglgeo_hzand).text = "退出登录"
            findViewById<TextView>(R.id.tyo_bvglgeo_hzand).setBackgroundResource(R.drawable.lxpuov_mjsmhp)
            if (!TextUtils.isEmpty(SpUtils.getString("login_phone"))) {
                findViewById<TextView>(R.id.crq_bedkael_phatts).text =
                    setPhone(SpUtils.getString("login_phone"))
            }
        } else {
            findViewById<ImageView>(R.id.pzgtg_spqtzwl_vagm).setImageResource(R.mipmap.diuygrz_hhjewww_tjguit)
            findViewById<TextView>(R.id.crq_bedkael_phatts).text = "点击登录"
            findViewById<TextView>(R.id.tyo_bvglgeo_hzand).text = "登录"
            findViewById<TextView>(R.id.tyo_bvglgeo_hzand).setBackgroundResource(R.drawable.xdvpfnr_gnkye)
        }
    }

    /**
     * Sets "isFirst" to true again and cancels the pending version-check job.
     */
    override fun onDestroy() {
        super.onDestroy()
        SpUtils.set("isFirst", true)
        // This cancels the delayed GuideActivity launch.
        mHandler.removeCallbacksAndMessages(null);
        versionCheckJob?.cancel()
    }
}
