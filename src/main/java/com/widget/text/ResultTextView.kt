package com.widget.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The "translating" line: while it has no text it shows its hint followed by one to three dots,
 * changing every half second while attached.
 */
class ResultTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private val label: CharSequence = hint ?: ""
    private var dots = 0
    private val tick = object : Runnable {
        override fun run() {
            dots = dots % 3 + 1
            hint = label.toString() + ".".repeat(dots)
            postDelayed(this, 500)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post(tick)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
