// Stand-in for the JPush SDK (not served by any registry): only the members this app calls.
package cn.jpush.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** The push SDK's common service; with no push connection there is nothing to bind to. */
open class JCommonService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
