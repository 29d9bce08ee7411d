package com.brarorel.rwjggscs.service

import cn.jpush.android.service.WakedResultReceiver
import com.androidx.basis.BasisTask

class WakeResultReceiver: WakedResultReceiver() {
    /**
     * Called by the push SDK when the app is woken. Activation "1" is reported on every wake.
     */
    override fun onWake(p0: Int) {
        super.onWake(p0)

        BasisTask.uoloadMethActivates("1")
    }
}
