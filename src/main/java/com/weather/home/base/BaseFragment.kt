/*
 * Subclasses supply the layout id, and onCreateView inflates it without attaching it to the
 * container. onViewCreated then calls initView and initData in that order each time the view is
 * created, which lets BaseVmFragment set its view model before both run.
 */
package com.weather.home.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Fragments inflate [setLayoutResId]; [initView] then [initData] run once the view exists.
 */
abstract class BaseFragment : Fragment() {

    abstract fun setLayoutResId(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }
}
