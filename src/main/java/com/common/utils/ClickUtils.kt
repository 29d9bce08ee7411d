/*
 * Turns clicks on a view into an RxView click stream and passes only the first click of each
 * throttle window to the caller's OnEvent, using either a two-second window or a caller-chosen
 * number of seconds.
 */
package com.common.utils

import android.view.View

import com.jakewharton.rxbinding.view.RxView

import java.util.concurrent.TimeUnit

object ClickUtils {

    private var onevent: OnEvent? = null

    /**
     * 2秒内默认设置一次点击事件
     * @param [view]
     * @param [onEvent]
     */
    fun doubleClick(view: View, onEvent: OnEvent){
        RxView.clicks(view)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    onEvent.onEventClick()
                }
    }

    /**
     * 自定义多少秒设置一次点击事件
     * @param [view]
     * @param [onEvent]
     * @param [duration] 间隔秒数
     */
    fun doubleClick(view: View,onEvent: OnEvent,duration:Long){
        RxView.clicks(view)
                .throttleFirst(duration, TimeUnit.SECONDS)
                .subscribe {
                    onEvent.onEventClick()
        }
    }

    /**
     * Callback run once for each click that passes the throttle.
     */
    interface OnEvent{
        fun onEventClick()
    }
}
