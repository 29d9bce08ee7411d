/*
 * Builds a non-cancelable progress dialog whose view is inflated once, in the constructor, so the
 * message and the bar can be set whether or not the fragment is showing. onCreateView returns that
 * same view every time. showDialog adds the fragment only while it is not already added.
 */
package com.weather.home.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zj.weather.yaoguang.R

/** A blocking wait with a progress bar; [type] 1 is saving a picture, 0 processing pages. */
class LoadingDialog(context: Context, type: Int = 0) : DialogFragment() {
    /**
     * Inflated without a parent; this single view is what onCreateView returns and what
     * updateProgress edits.
     */
    private val content: View = LayoutInflater.from(context).inflate(R.layout.dialog_loading_progress, null)

    init {
        isCancelable = false
        content.findViewById<TextView>(R.id.loading_message).text = if (type == 1) "正在保存..." else "正在处理..."
    }

    /**
     * Detaches the held view from any earlier parent first, since a view that still has a parent
     * cannot be added to a new one when the dialog is shown again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (content.parent as? ViewGroup)?.removeView(content)
        return content
    }

    fun showDialog(manager: FragmentManager) {
        if (!isAdded) show(manager, "LoadingDialog")
    }

    /** Shows that [index] of [total] items are done. */
    fun updateProgress(index: Int, total: Int) {
        val bar = content.findViewById<ProgressBar>(R.id.loading_progress)
        // Max is set before progress because progress is clamped to max: 7 of 10 set against an
        // old max of 5 would show 5.
        bar.max = total
        bar.progress = index
        content.findViewById<TextView>(R.id.loading_count).text = "$index/$total"
    }
}
