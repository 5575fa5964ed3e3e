/*
 * Drives BusyMonitorCenter's singleton through background, foreground and a network loss, and
 * checks its state and listener calls. Robolectric's ConnectivityManager shadow is first given a
 * connected wifi network, so the center starts out not busy. The lifecycle callbacks are called
 * directly on an activity that is only built, not started. The network change reaches the center
 * through a CONNECTIVITY_ACTION broadcast, handled once the main looper is drained.
 */
package com.ralsavo.component.monitor.busy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
class BusyMonitorCenterTest {
    @Test
    fun goingToTheBackgroundAndLosingTheNetworkAreHandedOn() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
            NetworkInfo.State.CONNECTED)
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi)
        shadowOf(connectivity).setActiveNetworkInfo(wifi)
        val center = BusyMonitorCenter.getInstance()
        assertFalse(center.state.busy)
        var told = 0
        // Counts every listener call from here on; the later asserts read running totals.
        center.addListener { told++ }
        val activity = Robolectric.buildActivity(Activity::class.java).get()

        // Across this call and the onBackground below, the listener is called once in all.
        center.onForeground(activity)
        assertFalse(center.state.background)
        center.onBackground(activity)
        assertEquals(1, told)
        assertTrue(center.state.background)
        center.onForeground(activity)
        assertFalse(center.state.background)

        // on wifi the app is not busy; the network goes away (heard from the connectivity broadcast): busy
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // Without the idle that follows, the receiver has not yet run and neither the count nor
        // the busy flag would change.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        // Two counts every call since addListener, including the background change, not just the
        // calls after the broadcast.
        assertEquals(2, told)
        assertTrue(center.state.busy)
    }
}
