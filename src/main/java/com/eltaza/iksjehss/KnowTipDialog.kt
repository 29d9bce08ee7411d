/*
 * Shows a tip that cannot be cancelled, in a window 80% of the screen wide. Its confirm button is
 * the only way to close it, and the optional listener runs after the close.
 */
package com.eltaza.iksjehss

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.zj.weather.yaoguang.R

/** Tells that a business licence could not be verified; "我知道了" closes it and calls the listener. */
class KnowTipDialog(context: Context) : Dialog(context) {
    interface OnClickListen {
        fun onClickConfirm()
    }

    private var listener: OnClickListen? = null

    fun setConfirmListen(listener: OnClickListen) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_know_tip)
        // On a 1080px-wide screen this gives 864px. It runs after setContentView, so the window
        // already holds the layout.
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        // The back key and outside taps are ignored, so know_tip_confirm is the only way out.
        setCancelable(false)
        findViewById<TextView>(R.id.know_tip_confirm).setOnClickListener {
            dismiss()
            listener?.onClickConfirm()
        }
    }
}
