/*
 * Launch screen that reports launcher starts, shows its layout, and after 500 ms hands control to
 * MainActivityRedirect, which opens login or home and finishes this activity. BackgroundInitTask
 * is submitted at the same time. The pending redirect is kept so onDestroy can cancel it if the
 * activity goes away first.
 */
package com.ralsavo

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import com.ralsavo.base.BaseActivity
import com.ralsavo.binding.ActivityMainBinding
import com.ralsavo.stat.DailyReporter
import com.ralsavo.stat.ObserverEntry
import com.ralsavo.util.statusbar.StatusBarUtils
import sg.bigo.common.ThreadUtils
import sg.bigo.core.task.TaskSource
import sg.bigo.core.task.TaskType
import sg.bigo.kt.inflater.inflater

class MainActivity : BaseActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * Main-looper handler, so the redirect runs on the UI thread.
     */
    private val redirectHandler = Handler(Looper.getMainLooper())
    private var redirect: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ObserverEntry.markViewPage("m02")
        StatusBarUtils.setTranslucentStatusBar(false, window)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }
        val intent = intent
        // Counts a login only for a MAIN intent in the LAUNCHER category, so other starts of this
        // activity are not reported.
        if (intent != null && Intent.ACTION_MAIN == intent.action) {
            val categories = intent.categories
            if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                DailyReporter.reportLogin(
                    false,
                    DailyReporter.fromType
                )
            }
        }
        binding = ActivityMainBinding.bind(
            inflater().inflate(R.layout.activity_main, null, false))
        setContentView(binding.rootLayout)
        val pending = MainActivityRedirect(this)
        redirect = pending
        // Delays the redirect by 500 ms so the layout is shown first.
        redirectHandler.postDelayed(pending, 500)
        TaskSource.getInstance().execute(TaskType.BACKGROUND, BackgroundInitTask)
    }

    override fun onDestroy() {
        // Cancels the redirect if it has not run yet.
        redirect?.let { redirectHandler.removeCallbacks(it) }
        redirect = null
        super.onDestroy()
    }
}
