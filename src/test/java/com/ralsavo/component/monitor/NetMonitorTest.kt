package com.ralsavo.component.monitor

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
class NetMonitorTest {
    @Test
    fun observersSeeTheNetworkGoAndComeBack() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        val manager = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val seen = mutableListOf<Boolean>()
        NetMonitor.getNetworkLiveData().observeForever { seen += it }
        val network = ShadowNetwork.newInstance(1)

        manager.setActiveNetworkInfo(null)
        manager.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
        manager.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null)
        manager.networkCallbacks.forEach { it.onLost(network) }
        shadowOf(Looper.getMainLooper()).idle()
        manager.networkCallbacks.forEach { it.onAvailable(network) }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(false, true), seen.takeLast(2))
    }
}
