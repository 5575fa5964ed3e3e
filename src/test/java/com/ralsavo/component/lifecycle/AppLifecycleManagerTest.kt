package com.ralsavo.component.lifecycle

import android.app.Activity
import android.os.Bundle
import com.ralsavo.base.BaseActivity
import com.ralsavo.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import sg.bigo.common.AppContext

/** Foreground/background tracking through real activity lifecycles, and the last page's finish going home. */
@RunWith(RobolectricTestRunner::class)
// its own sandbox: the started-page count is process-wide, and pages other tests leave open would count
@Config(instrumentedPackages = ["com.ralsavo.base"])
class AppLifecycleManagerTest {
    class Page : BaseActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat)
            super.onCreate(savedInstanceState)
            enableFinishCallback()
        }
    }


    @Test
    fun foregroundAndBackgroundFollowTheStartedActivities() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        AppLifecycleManager.init(app)
        val events = mutableListOf<String>()
        AppLifecycleManager.addListener(object : AppStateListener {
            override fun onStartForeground(activity: Activity) { events += "start" }
            override fun onForeground(activity: Activity) { events += "fg" }
            override fun onBackground(activity: Activity) { events += "bg" }
        })

        val a = Robolectric.buildActivity(Page::class.java).setup()
        assertTrue(AppLifecycleManager.isInForeground)
        // moving from a to b never reaches zero started pages
        val b = Robolectric.buildActivity(Page::class.java).setup()
        a.pause().stop()
        assertEquals(listOf("start", "fg"), events)
        b.pause().stop()
        assertFalse(AppLifecycleManager.isInForeground)
        assertEquals(listOf("start", "fg", "bg"), events)
        b.restart().start().resume()
        assertEquals(listOf("start", "fg", "bg", "start", "fg"), events)

        // a page finishing while another is alive stays; the last one routes home
        a.get().finish()
        a.destroy()
        assertNull(shadowOf(app).nextStartedActivity)
        b.get().finish()
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        b.pause().stop().destroy()
    }
}
