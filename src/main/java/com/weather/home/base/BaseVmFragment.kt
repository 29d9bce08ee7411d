package com.weather.home.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel

/**
 * A [BaseFragment] with a view model: [initVM] makes [mViewModel] before [initView], and
 * [startObserve] runs after [initData].
 */
abstract class BaseVmFragment<VM : ViewModel> : BaseFragment() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mViewModel = initVM()
        super.onViewCreated(view, savedInstanceState)
        startObserve()
    }
}
