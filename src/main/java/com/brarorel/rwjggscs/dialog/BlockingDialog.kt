/*
 * A dialog with a fixed layout and style that neither a back press nor an outside tap can close;
 * it goes away only when code dismisses it.
 */
package com.brarorel.rwjggscs.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle

import com.zj.weather.yaoguang.R

class BlockingDialog(context: Context) : Dialog(context, R.style.xln_mbgtwqm_bfqzk_zgpf) {

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        setContentView(R.layout.nelpws_fyvh_ipehqpz)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }
}
