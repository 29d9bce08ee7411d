package com.weather.home.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Activities set their layout through [setLayoutId]; [initView] then [initData] run once it is set.
 */
abstract class BaseActivity2 : AppCompatActivity() {

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }
}
