package com.weather.home.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zj.weather.yaoguang.R

/**
 * A see-through hint shown over the system notification settings, telling the user which switch
 * to turn on. Any tap closes it.
 */
class GuideActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        findViewById<android.view.View>(R.id.guide_root).setOnClickListener { finish() }
    }
}
