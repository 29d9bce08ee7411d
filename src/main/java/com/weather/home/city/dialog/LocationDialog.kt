/*
 * Shows a location request's progress in a dialog that the back key and outside taps do not close.
 * setState may come before or after the view exists, and showState repaints it and, for a finished
 * state, schedules a dismissal. One main-thread handler holds the pending dismissal, cleared on
 * each repaint and when the view is destroyed.
 */
package com.weather.home.city.dialog

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.eltaza.iksjehss.BaseDialogFragment
import com.zj.weather.yaoguang.R

/**
 * Progress of a location request: state 1 locating, 2 located ([setState]'s address shown),
 * 3 failed. A finished state closes the dialog after a moment.
 */
class LocationDialog : BaseDialogFragment() {

    private var state = 1
    private var address: String? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int = R.layout.dialog_location

    override fun initWidget() {
        isCancelable = false
        showState()
    }

    fun setState(state: Int, address: String? = null) {
        this.state = state
        this.address = address
        // Before the view exists the state is only stored, and initWidget paints it later.
        if (view != null) showState()
    }

    /** Each show starts in the locating state; the reused dialog may still be open. */
    override fun show(manager: FragmentManager, tag: String?) {
        // On a dialog already added this resets it to locating with no address instead of adding
        // it again.
        if (isAdded) return setState(1)
        state = 1
        address = null
        super.show(manager, tag)
    }

    private fun showState() {
        // Drops a dismissal still pending from an earlier finished state, so failed then locating
        // within 1.5 s keeps the dialog open.
        handler.removeCallbacksAndMessages(null)
        val view = requireView()
        view.findViewById<ProgressBar>(R.id.pb_location).visibility = if (state == 1) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.tv_location_state).text = when (state) {
            1 -> getString(R.string.city_locating)
            2 -> getString(R.string.city_locate_success) + (address ?: "")
            else -> getString(R.string.city_locate_failed)
        }
        if (state != 1) handler.postDelayed({ if (isAdded) dismissAllowingStateLoss() }, 1500)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
    }
}
