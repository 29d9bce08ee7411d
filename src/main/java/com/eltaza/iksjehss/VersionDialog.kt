/*
 * Shows the new version's name and notes on BaseCenterDialog at 80% width. "Update" opens the
 * download address in a browser and then closes the dialog, while "cancel" only closes it.
 */
package com.eltaza.iksjehss

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.network.bean.VersionInfo
import com.zj.weather.yaoguang.R

/**
 * Offers the newer version [info]: "update" opens its download address in the browser.
 */
class VersionDialog(val activity: Activity, private val info: VersionInfo) : BaseCenterDialog(activity) {

    override fun getContentViewId() = R.layout.dialog_version

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f

    override fun init() {
        // For example, versionName "2.1.0" shows as "发现新版本 V 2.1.0".
        findViewById<TextView>(R.id.version_name).text = "发现新版本 V " + info.versionName
        findViewById<TextView>(R.id.version_content).text = info.content
        findViewById<TextView>(R.id.version_update).setOnClickListener {
            // A null or empty downloadUrl skips the browser, but the dialog still closes.
            if (!info.downloadUrl.isNullOrEmpty()) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl)))
            }
            dismiss()
        }
        findViewById<TextView>(R.id.version_cancel).setOnClickListener { dismiss() }
    }
}
