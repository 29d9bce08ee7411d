/*
 * When JPush reports a wake, runs the inherited handling, then calls
 * BasisTask.uoloadMethActivates("1").
 */
package com.brarorel.rwjggscs.service

import cn.jpush.android.service.WakedResultReceiver
import com.androidx.basis.BasisTask

class WakeResultReceiver: WakedResultReceiver() {
    override fun onWake(type: Int) {
        super.onWake(type)

        BasisTask.uoloadMethActivates("1")
    }
}
