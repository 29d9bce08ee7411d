package com.brarorel.rwjggscs.dialog

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.common.utils.DensityUtils

/**
 * A vertical picker showing three rows; after a drag or fling it settles on the row in the middle
 * and reports it, as it reports a row selected in code.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    abstract class OnWheelViewListener {
        abstract fun onSelected(selectedIndex: Int, item: String)
    }

    private val offset = 1 // rows shown above and below the selected one
    private val itemHeight = DensityUtils.dp2px(44f)
    private val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var items: List<String> = emptyList()
    private var listener: OnWheelViewListener? = null
    private var selectedIndex = 0
    private var lastScrollY = 0

    /** Re-checks until scrolling stops, then snaps to the nearest row and reports it. */
    private val settle = object : Runnable {
        override fun run() {
            if (scrollY != lastScrollY) {
                lastScrollY = scrollY
                postDelayed(this, 50)
                return
            }
            if (items.isEmpty()) return
            selectedIndex = ((scrollY + itemHeight / 2) / itemHeight).coerceIn(0, items.size - 1)
            smoothScrollTo(0, selectedIndex * itemHeight)
            listener?.onSelected(selectedIndex, items[selectedIndex])
        }
    }

    init {
        isVerticalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
        addView(container)
    }

    fun setItems(list: List<String>) {
        items = list
        container.removeAllViews()
        // Blank rows at both ends let the first and last items reach the middle.
        (List(offset) { "" } + list + List(offset) { "" }).forEach { text ->
            container.addView(TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                textSize = 18f
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight))
        }
        highlight(selectedIndex)
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        this.listener = listener
    }

    fun setSelection(position: Int) {
        selectedIndex = position.coerceIn(0, maxOf(items.size - 1, 0))
        post { scrollTo(0, selectedIndex * itemHeight) }
        highlight(selectedIndex)
        if (items.isNotEmpty()) listener?.onSelected(selectedIndex, items[selectedIndex])
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY))
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        highlight((t + itemHeight / 2) / itemHeight)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            lastScrollY = scrollY
            postDelayed(settle, 50)
        }
        return super.onTouchEvent(ev)
    }

    /** The row in the middle is dark and bold, the others grey. */
    private fun highlight(index: Int) {
        for (i in 0 until container.childCount) {
            val selected = i == index + offset
            (container.getChildAt(i) as TextView).apply {
                setTextColor(if (selected) Color.parseColor("#333333") else Color.parseColor("#BBBBBB"))
                paint.isFakeBoldText = selected
                invalidate()
            }
        }
    }
}
