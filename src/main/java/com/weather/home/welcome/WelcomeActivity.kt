/*
 * Reads available memory, asks the system to kill the background processes of every package it can
 * see, and reads available memory again. It then shows the difference and the totals and sends a
 * broadcast limited to this package. All of this runs once, in onCreate.
 */
package com.weather.home.welcome

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import androidx.appcompat.app.AppCompatActivity
import com.mirezo.ext.getSystemAvailableMemorySize
import com.mirezo.ext.getTotalRam
import com.zj.weather.yaoguang.R
import kotlinx.android.synthetic.main.activity_welcome.*

/**
 * Opened from the clear-app shortcut: stops other apps' background processes, shows the memory
 * freed and asks the resident notification to redraw.
 */
class WelcomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        val before = getSystemAvailableMemorySize(this)
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Higher importance numbers mean less important processes, so foreground and visible
        // processes are skipped, as is this app's own. Each package of every remaining process is
        // passed on.
        manager.runningAppProcesses
            ?.filter { it.pid != Process.myPid() && it.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE }
            ?.forEach { process -> process.pkgList.forEach { manager.killBackgroundProcesses(it) } }
        val after = getSystemAvailableMemorySize(this)
        // A drop in available memory counts as 0. The division is integer division, so 157286400
        // bytes shows as 150 MB.
        val freedMb = (after - before).coerceAtLeast(0) / (1024 * 1024)
        tv_welcome_result.text = "已为您释放 ${freedMb}MB 内存"
        tv_welcome_memory.text = "可用内存 ${after / (1024 * 1024)}MB / 共 ${getTotalRam()}"
        sendBroadcast(Intent("clearactivity_action").setPackage(packageName))
        tv_welcome_done.setOnClickListener { finish() }
    }
}
