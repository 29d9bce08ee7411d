// Stand-in for MPAndroidChart (com.github.mikephil.charting, not on the class path): only the members this app calls.
package com.github.mikephil.charting.charts

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * Draws the bars of [data] with their values on top, x labels from the x axis' formatter and y
 * labels on each enabled y axis (both label the left axis' range). Axis ranges are the ones set,
 * or else fitted to the data. Zooming and touch are not supported: those settings are only kept.
 */
class BarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    val description = Description()
    val legend = Legend()
    var data: BarData? = null

    var noDataText = "No chart data available."
        private set
    var isScaleEnabled = true
        private set
    var isDoubleTapToZoomEnabled = true
        private set
    var visibleXRange: ClosedFloatingPointRange<Float>? = null
        private set
    /** Extra space around the content, in dp. */
    private val extraOffsets = RectF()
    private var phaseX = 1f
    private var phaseY = 1f

    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaint = Paint().apply {
        color = Color.LTGRAY
        strokeWidth = density
    }
    private val valueFormatter = object : ValueFormatter() {}
    private val content = RectF()
    private var xMin = 0f
    private var xMax = 0f
    private var yMin = 0f
    private var yMax = 0f

    fun setNoDataText(text: String) {
        noDataText = text
    }

    fun setScaleEnabled(enabled: Boolean) {
        isScaleEnabled = enabled
    }

    fun setDoubleTapToZoomEnabled(enabled: Boolean) {
        isDoubleTapToZoomEnabled = enabled
    }

    fun setVisibleXRange(minXRange: Float, maxXRange: Float) {
        visibleXRange = minXRange..maxXRange
    }

    fun setExtraOffsets(left: Float, top: Float, right: Float, bottom: Float) {
        extraOffsets.set(left, top, right, bottom)
    }

    /** Bars appear left to right over [durationMillisX] and grow over [durationMillisY]. */
    fun animateXY(durationMillisX: Int, durationMillisY: Int) {
        animatePhase(durationMillisX) { phaseX = it }
        animatePhase(durationMillisY) { phaseY = it }
    }

    private fun animatePhase(duration: Int, setPhase: (Float) -> Unit) = ValueAnimator.ofFloat(0f, 1f).apply {
        this.duration = duration.toLong()
        addUpdateListener {
            setPhase(it.animatedValue as Float)
            invalidate()
        }
        start()
    }

    override fun onDraw(canvas: Canvas) {
        val data = data
        val entries = data?.dataSets?.flatMap { it.entries }.orEmpty()
        if (data == null || entries.isEmpty()) {
            paint.color = Color.GRAY
            paint.textSize = 12 * density
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText(noDataText, width / 2f, height / 2f, paint)
            return
        }
        val half = data.barWidth / 2
        // An x range that is not set fits the entries plus half a bar on each side, while
        // MPAndroidChart adds that half bar only when fitBars is on, which it is not by default.
        xMin = if (xAxis.isAxisMinCustom) xAxis.axisMinimum else entries.minOf { it.x } - half
        xMax = if (xAxis.isAxisMaxCustom) xAxis.axisMaximum else entries.maxOf { it.x } + half
        // A y range that is not set always takes in zero and ends at the data, while
        // MPAndroidChart does not force zero in and adds 10% of the range below and above.
        yMin = if (axisLeft.isAxisMinCustom) axisLeft.axisMinimum else min(0f, entries.minOf { it.y })
        yMax = if (axisLeft.isAxisMaxCustom) axisLeft.axisMaximum else max(0f, entries.maxOf { it.y })

        // The content is the view less padding, extra offsets and room for the axis labels.
        content.set(
            paddingLeft + extraOffsets.left * density, paddingTop + extraOffsets.top * density,
            width - paddingRight - extraOffsets.right * density, height - paddingBottom - extraOffsets.bottom * density
        )
        val yTicks = ticks(axisLeft, yMin, yMax)
        if (axisLeft.isEnabled) content.left += labelWidth(axisLeft, yTicks)
        if (axisRight.isEnabled) content.right -= labelWidth(axisRight, yTicks)
        // Room above for half of the top y label
        if (axisLeft.isEnabled || axisRight.isEnabled) content.top += (paint.descent() - paint.ascent()) / 2
        val xLabelsBelow = xAxis.position == XAxis.XAxisPosition.BOTTOM
        if (xAxis.isEnabled) {
            usePaint(xAxis, Paint.Align.CENTER)
            val room = paint.descent() - paint.ascent() + xAxis.yOffset * density
            if (xLabelsBelow) content.bottom -= room else content.top += room
        }

        canvas.save()
        canvas.clipRect(content)
        for (set in data.dataSets) {
            paint.color = set.color
            for (e in shownEntries(set)) {
                canvas.drawRect(px(e.x - half), py(e.y * phaseY), px(e.x + half), py(0f), paint)
            }
        }
        canvas.restore()
        for (set in data.dataSets) {
            paint.color = set.valueTextColor
            paint.textSize = set.valueTextSize * density
            paint.textAlign = Paint.Align.CENTER
            for (e in shownEntries(set)) {
                if (e.x !in xMin..xMax) continue
                canvas.drawText(valueFormatter.getFormattedValue(e.y), px(e.x), py(e.y * phaseY) - 4 * density, paint)
            }
        }

        if (xAxis.isEnabled) {
            usePaint(xAxis, Paint.Align.CENTER)
            val edge = if (xLabelsBelow) content.bottom else content.top
            val gap = xAxis.yOffset * density
            val baseline = if (xLabelsBelow) edge + gap - paint.ascent() else edge - gap - paint.descent()
            for (x in ticks(xAxis, xMin, xMax)) {
                canvas.drawText(xAxis.valueFormatter.getFormattedValue(x), px(x), baseline, paint)
                if (xAxis.drawGridLines) canvas.drawLine(px(x), content.top, px(x), content.bottom, linePaint)
            }
            if (xAxis.drawAxisLine) canvas.drawLine(content.left, edge, content.right, edge, linePaint)
        }
        drawYAxis(canvas, axisLeft, yTicks, content.left, Paint.Align.RIGHT, -1)
        drawYAxis(canvas, axisRight, yTicks, content.right, Paint.Align.LEFT, 1)
    }

    /** Labels [axis] at [ticks] beside the content's [edge]; [side] is -1 for left, 1 for right. */
    private fun drawYAxis(canvas: Canvas, axis: YAxis, ticks: List<Float>, edge: Float, align: Paint.Align, side: Int) {
        if (!axis.isEnabled) return
        usePaint(axis, align)
        for (y in ticks) {
            val text = axis.valueFormatter.getFormattedValue(y)
            canvas.drawText(text, edge + side * 4 * density, py(y) - (paint.ascent() + paint.descent()) / 2, paint)
            if (axis.drawGridLines) canvas.drawLine(content.left, py(y), content.right, py(y), linePaint)
        }
        if (axis.drawAxisLine) canvas.drawLine(edge, content.top, edge, content.bottom, linePaint)
    }

    /** The entries the x animation has reached so far. */
    private fun shownEntries(set: IBarDataSet) = set.entries.take(ceil(set.entries.size * phaseX).toInt())

    private fun usePaint(axis: AxisBase, align: Paint.Align) {
        paint.color = axis.textColor
        paint.textSize = axis.textSize * density
        paint.textAlign = align
    }

    private fun labelWidth(axis: YAxis, ticks: List<Float>): Float {
        usePaint(axis, Paint.Align.LEFT)
        return (ticks.maxOfOrNull { paint.measureText(axis.valueFormatter.getFormattedValue(it)) } ?: 0f) + 8 * density
    }

    /** Label values: about labelCount steps over [min, max], each a whole number of granularity steps. */
    private fun ticks(axis: AxisBase, min: Float, max: Float): List<Float> {
        // The step is the range over labelCount, rounded up to the granularity, with none of the
        // rounding to a round figure that MPAndroidChart does.
        var step = (max - min) / axis.labelCount
        if (axis.granularity > 0) step = ceil(step / axis.granularity) * axis.granularity
        val first = ceil(min / step) * step
        return (0..floor((max - first) / step + 1e-4f).toInt()).map { first + it * step }
    }

    private fun px(x: Float) = content.left + (x - xMin) / (xMax - xMin) * content.width()

    private fun py(y: Float) = content.bottom - (y - yMin) / (yMax - yMin) * content.height()
}
