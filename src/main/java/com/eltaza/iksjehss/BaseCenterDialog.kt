package com.eltaza.iksjehss

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager

/**
 * A dialog centred on screen, as wide as [setWidthScale] of the screen, on a transparent window.
 * Subclasses give the layout, bind it in [init] and may animate the window in and out.
 */
abstract class BaseCenterDialog(context: Context) : Dialog(context) {

    abstract fun getContentViewId(): Int

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    /** Width as a share of the screen width, e.g. 0.8f. */
    abstract fun setWidthScale(): Float

    /** Runs once the content view is set. */
    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
            setLayout((context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
                WindowManager.LayoutParams.WRAP_CONTENT)
        }
        init()
    }

    override fun onStart() {
        super.onStart()
        setEnterAnim()?.apply {
            setTarget(window?.decorView)
            start()
        }
    }

    /** With an exit animation the window closes once it ends. */
    override fun dismiss() {
        val exit = setExitAnim() ?: return super.dismiss()
        exit.setTarget(window?.decorView)
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) = dismissNow()
        })
        exit.start()
    }

    private fun dismissNow() = super.dismiss()
}
