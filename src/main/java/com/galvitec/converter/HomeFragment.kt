/*
 * Builds a home screen of tool tiles and routes each tap. Scan tiles go through toCamera with a
 * fixed numeric contentType, calculator tiles start their activities directly, and feature tiles
 * go through showPopup. When both BasisTask switches are on, showPopup and enterFunction gate each
 * feature tile. They use a per-feature unlock timestamp in SpUtils and one shared trial count in
 * CacheStore before toFunctionalDisplayActivity opens FeatureSelectActivity. initView sets the
 * "calculate" flag that onResume consumes, so the native view loads once per view creation.
 */
package com.galvitec.converter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.androidx.basis.BasisTask
import com.weather.home.base.BaseFragment
import com.brarorel.rwjggscs.puyetshs.videopreview.FeatureSelectActivity
import com.weather.home.ui.CameraActivity
import com.weather.home.activity.FeedbackActivity
import com.weather.home.ui.mortgage.MortgageActivity
import com.weather.home.ui.tax.IncomeTaxActivity
import com.mirezo.ext.loadFullNoAdDialog
import com.mirezo.ext.loadGGNative
import com.mirezo.ext.loadInter
import com.common.utils.CacheStore
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.eltaza.iksjehss.SpecialEffectDialog
import com.zj.weather.yaoguang.R

class HomeFragment : BaseFragment() {
    /**
     * Holds the most recent dialog; showPopup replaces it on each gated tap of a locked feature.
     */
    private var specialEffectDialog: SpecialEffectDialog? = null
    private var pos = 1

    override fun setLayoutResId() = R.layout.hlrf_xura

    override fun initView() {
        val activity = requireActivity()
        val toolbar = requireView().findViewById<RelativeLayout>(R.id.dbbi_gipyd_jsukkjw)
        StatusBarUtils.setPaddingSmart(activity, toolbar)
        StatusBarUtils.darkMode(requireActivity())

        // Set here and cleared in onResume, so loadGGNative runs on the first resume after each
        // view creation and not on later resumes.
        SpUtils.set("calculate", true)

        val feedbackView = requireView().findViewById<TextView>(R.id.sbs_yopwxue_rhkish)
        // The launch is handed to loadInter as its callback rather than started directly, so the
        // feedback screen opens only if loadInter calls back.
        ClickUtils.doubleClick(feedbackView, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    startActivity(
                        Intent(requireActivity(), FeedbackActivity::class.java).putExtra("feedbackType", 2)
                    )
                }
            }
        })

        // These four tiles use ClickUtils.doubleClick while the tiles further down use plain
        // listeners; both paths end in toCamera with a fixed contentType.
        val landmarkTile = requireView().findViewById<ImageView>(R.id.ddl_mkucub_nadpb)
        ClickUtils.doubleClick(landmarkTile, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                toCamera(8)
            }
        })

        val carCertificateTile = requireView().findViewById<ImageView>(R.id.kxwi_wsil_eovu_jyxjdzt)
        ClickUtils.doubleClick(carCertificateTile, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                toCamera(7)
            }
        })

        val wineTile = requireView().findViewById<ImageView>(R.id.ydqgx_nljtab_ynqr)
        ClickUtils.doubleClick(wineTile, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                toCamera(3)
            }
        })


        val licenceTile = requireView().findViewById<ImageView>(R.id.sqqw_ldcfkcf_qqdk)
        ClickUtils.doubleClick(licenceTile, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                toCamera(11)
            }
        })
        // 拍照翻译 (contentType 6)
        requireView().findViewById<ImageView>(R.id.tools_translate_tile).setOnClickListener { toCamera(6) }
        // 文件扫描, 证件扫描, 文字识别, 车型识别, 印章识别 (contentType 0, 1, 2, 9, 10)
        requireView().findViewById<ImageView>(R.id.tools_scan_tile).setOnClickListener { toCamera(0) }
        requireView().findViewById<ImageView>(R.id.tools_card_tile).setOnClickListener { toCamera(1) }
        requireView().findViewById<ImageView>(R.id.tools_text_tile).setOnClickListener { toCamera(2) }
        requireView().findViewById<ImageView>(R.id.tools_car_model_tile).setOnClickListener { toCamera(9) }
        requireView().findViewById<ImageView>(R.id.tools_seal_tile).setOnClickListener { toCamera(10) }

        // Feature tiles carry their FeatureSelectActivity type as the tag; each calculator tile opens it.
        val features = requireView().findViewById<ViewGroup>(R.id.tools_features)
        // Every child of tools_features must carry a String tag holding an integer, e.g. "3" gives
        // showPopup(3); a missing or non-numeric tag throws when that tile is tapped.
        for (i in 0 until features.childCount) features.getChildAt(i).let { tile ->
            tile.setOnClickListener { showPopup((tile.tag as String).toInt()) }
        }
        // Each id maps to the activity it opens; these taps skip showPopup and the ad gate
        // entirely.
        mapOf(R.id.tools_bmi to BmiActivity::class.java, R.id.tools_body to BodyMaterialActivity::class.java,
            R.id.tools_mortgage to MortgageActivity::class.java, R.id.tools_tax to IncomeTaxActivity::class.java
        ).forEach { (id, page) ->
            requireView().findViewById<View>(id).setOnClickListener { startActivity(Intent(requireContext(), page)) }
        }
    }

    fun showPopup(funcId: Int) {
        // The gate applies only when both switches are on; otherwise the else branch opens the
        // feature at once, with no dialog and no unlock record.
        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
            // 是否解锁
            val haveEnter = SpUtils.getLong("home_func_unlock_" + funcId) > 0
            // The unlock key holds the timestamp enterFunction writes after an ad, so any value above 0
            // counts as unlocked.
            if (haveEnter) {
                // An unlocked feature still goes through enterFunction with type 1, which uses
                // loadInter and rewrites the timestamp before opening.
                enterFunction(funcId, true, 1)
                return
            }

            // tryCount is one counter shared by all features, not kept per funcId. So a count of 0
            // gives canTry true, and after any single trial it is 1 and canTry is false for every
            // feature.
            var tryCount = CacheStore.getInstance().getParam("tryCount", 0) as Int
            var canTry = false
            if (tryCount < 1) {
                canTry = true
            }
            // If the fragment is no longer attached, no dialog is shown and nothing opens.
            var activity = activity ?: return
            specialEffectDialog = SpecialEffectDialog(activity, funcId, false, canTry)
            specialEffectDialog?.setOnSelectButtonListener(object :
                SpecialEffectDialog.OnSelectQuitListener {
                // The trial opens with isShowVideo false, so no unlock timestamp is written and
                // the next tap on this feature shows the dialog again.
                override fun tryIt() {
                    tryCount++
                    CacheStore.getInstance().setParam("tryCount", tryCount)
                    enterFunction(funcId, false)
                }

                override fun sure() {
                    // Uses the default type 0, so the loadFullNoAdDialog path is the one that
                    // records the first unlock.
                    enterFunction(funcId, true)
                }
            })
            specialEffectDialog?.show()
        } else {
            enterFunction(funcId, false)
        }
    }

    private fun enterFunction(funcId: Int, isShowVideo: Boolean, type: Int = 0) {
        // The unlock timestamp is written only inside the loader callbacks, immediately before
        // toFunctionalDisplayActivity, so the feature counts as unlocked only once a callback has
        // run.
        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff() && isShowVideo) {
            requireActivity().let {
                // Type 0 comes from a first unlock through the dialog; type 1 comes from a feature
                // that is already unlocked.
                if (type == 0) {
                    it.loadFullNoAdDialog {
                        SpUtils.set("home_func_unlock_" + funcId,
                            System.currentTimeMillis()
                        )
                        toFunctionalDisplayActivity(funcId)
                    }
                } else {
                    it.loadInter {
                        SpUtils.set("home_func_unlock_" + funcId,
                            System.currentTimeMillis()
                        )
                        toFunctionalDisplayActivity(funcId)
                    }
                }
            }
        } else {
            toFunctionalDisplayActivity(funcId)
        }
    }

    override fun initData() {
    }

    private fun toCamera(type: Int) {
        // Each tile's contentType reaches CameraActivity unchanged.
        requireActivity().loadInter {
            val intent = Intent(requireContext(), CameraActivity::class.java)
            intent.putExtra("contentType", type)
            startActivity(intent)
        }
    }

    /**
     * Forwards funcId unchanged as the "type" extra that FeatureSelectActivity receives.
     */
    internal fun toFunctionalDisplayActivity(funcId: Int) {
        toNext(funcId, false)
    }

    private fun toNext(funcId: Int, isShowVideo: Boolean) {
        startActivity(Intent(requireActivity(), FeatureSelectActivity::class.java).putExtra("type", funcId))
    }

    override fun onResume() {
        super.onResume()
        // The flag is true only after initView has run. Clearing it before loading keeps later
        // resumes from loading into the same container again.
        if (SpUtils.getBoolean("calculate")) {
            SpUtils.set("calculate", false)
            val activity = requireActivity()
            val native = requireView().findViewById<FrameLayout>(R.id.rmjoy_ryav_zqyeib)
            loadGGNative(activity, native)
        }

    }
}
