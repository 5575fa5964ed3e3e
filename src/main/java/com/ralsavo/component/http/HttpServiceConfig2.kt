/*
 * Implements HttpSettings to plug this app's parts into the HTTP framework. It supplies
 * environment info, the AuthTokenProvider token source, the default device id as user agent, a
 * fixed port map, one network interceptor and one application interceptor. It also provides a stat
 * sink that drains the framework's HttpStatUnit records into a single batch report.
 */
package com.ralsavo.component.http

import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.http.interceptor.RalsaVoDebugInterceptor
import com.ralsavo.component.http.interceptor.RalsaVoHeaderInterceptor
import com.ralsavo.component.stat.StatReporter
import okhttp3.Interceptor
import sg.bigo.bigohttp.token.TokenSource
import sg.bigo.bigohttp.stat.HttpStatUnit
import sg.bigo.bigohttp.provider.DeviceInfo
import sg.bigo.framework.service.http.client.HttpSettings

class HttpServiceConfig2 : HttpSettings {
    override fun getStatConfig(): DeviceInfo {
        return HttpEnvProvider()
    }

    override fun getEventReporter(): TokenSource {
        return AuthTokenProvider()
    }

    override fun getUserAgent(): String {
        return AppEnv.deviceIdDefault
    }

    override fun getPortMap(): HashMap<String, Int> {
        val portMap = HashMap<String, Int>()
        portMap["http://crash.example"] = 8000
        return portMap
    }

    /**
     * A null list reports nothing. A non-null empty list still sends one batch, with an empty
     * statList.
     */
    override fun reportStats(statUnitList: ArrayList<HttpStatUnit>?) {
        if (statUnitList != null) {
            val statList = mutableListOf<Map<String, String>>()
            // Drains the caller's list in place by removing from the front, so the list is empty
            // afterwards. toEventsMap is called twice per unit: once for the debug print and once
            // for the batch entry.
            while (statUnitList.size > 0) {
                val unit = statUnitList.removeAt(0)
                HttpStatUnit.printStatEvents(unit.toEventsMap())
                statList.add(unit.toEventsMap())
            }
            StatReporter.reportEventBatch("05001002", statList)
        }
    }

    override fun getNetworkInterceptors(): List<Interceptor> {
        return listOf(RalsaVoHeaderInterceptor())
    }

    override fun getInterceptors(): List<Interceptor> {
        return listOf(RalsaVoDebugInterceptor())
    }
}
