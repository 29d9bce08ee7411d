package com.weather.home.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

/**
 * A [BaseActivity2] with a view model: [initVM] makes [mViewModel] before the layout is set, and
 * [startObserve] runs after [initView] and [initData].
 */
abstract class BaseActivity<VM : ViewModel> : BaseActivity2() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        super.onCreate(savedInstanceState)
        startObserve()
    }
}
