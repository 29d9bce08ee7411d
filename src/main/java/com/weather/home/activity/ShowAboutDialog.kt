/*
 * Builds and shows a new About dialog on each call; its message joins the app name, " V " and the
 * installed version name, and its button only dismisses it.
 */
package com.weather.home.activity

import androidx.appcompat.app.AlertDialog
import com.common.utils.AppInfo
import com.zj.weather.yaoguang.R

class ShowAboutDialog(private val activity: PermissionSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        // "About us": the app's name and installed version.
        AlertDialog.Builder(activity)
            .setTitle("关于我们")
            .setMessage(activity.getString(R.string.app_name) + " V " + AppInfo.getAppVersionName())
            .setPositiveButton("确定", null)
            .show()
    }
}
