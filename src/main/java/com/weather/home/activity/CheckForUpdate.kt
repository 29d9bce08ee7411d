package com.weather.home.activity

import com.common.utils.AppInfo
import com.common.utils.ToastUtils
import com.common.utils.VersionUtils
import com.eltaza.iksjehss.VersionDialog
import com.network.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CheckForUpdate(private val activity: PermissionSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        // Asks the backend for the newest version; the dialog shows only when it is newer than
        // the installed one. The job is cancelled in onDestroy.
        activity.versionCheckJob?.cancel()
        activity.versionCheckJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = ApiClient(2).service.getVersion()
                val info = response.data
                if (response.code == 200 && info != null &&
                    VersionUtils.hasUpdate(AppInfo.getAppVersionName(), info.versionName)) {
                    activity.versionDialog?.dismiss()
                    activity.versionDialog = VersionDialog(activity, info).apply { show() }
                } else {
                    ToastUtils.showShort("已是最新版本")
                }
            } catch (e: Exception) {
                ToastUtils.showShort("检查更新失败，请检查网络")
            }
        }
    }
}
