/*
 * Presents a centred dialog with a wheel of five preset temperatures, a confirm button, a cancel
 * button, and a FrameLayout given to loadGGNative. The wheel's onSelected callback updates
 * currentTemperature, and confirm passes that string to the listener before dismissing; cancel
 * only dismisses.
 */
package com.brarorel.rwjggscs.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.mirezo.ext.loadGGNative
import com.eltaza.iksjehss.BaseCenterDialog
import com.zj.weather.yaoguang.R

class TemperaturePickerDialog(context: Context) : BaseCenterDialog(context) {

    var listener: OnSelectQuitListener? = null
    private var dataList = mutableListOf("-5°", "0°", "15°", "25°", "35°")
    /**
     * Starts as "0°", which is index 1 in dataList; if the wheel never reports a selection,
     * confirm sends this value.
     */
    private var currentTemperature: String = "0°"
    private val contentViewId: Int = R.layout.czln_gtan
    /**
     * Kept for the Activity cast in init, which throws ClassCastException if the dialog was built
     * with a non-Activity context.
     */
    private var mContext: Context? = null

    init {
        mContext = context
    }

    override fun init() {
        findViewById<WheelView>(R.id.lyd_pouu_lgwtiw_bsxy).setItems(dataList)
        findViewById<WheelView>(R.id.lyd_pouu_lgwtiw_bsxy).setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(selectedIndex: Int, item: String) {
                currentTemperature = item
            }
        })
        findViewById<TextView>(R.id.tawf_fpcucbc_zbrvxx_onoxh).setOnClickListener {
            listener?.sure(currentTemperature)
            dismiss()
        }
        findViewById<TextView>(R.id.tcnjp_hygm_sljo_cvhraik).setOnClickListener { dismiss() }
        (mContext as Activity).loadGGNative(findViewById<FrameLayout>(R.id.tnx_dfrkf_euzvn_hqxklyz), 1)
    }

    /**
     * Moves the wheel to an index into dataList, so positions run from 0 to 4.
     */
    fun setSelection(position: Int) {
        findViewById<WheelView>(R.id.lyd_pouu_lgwtiw_bsxy).setSelection(position)
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure(temperature: String)
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
