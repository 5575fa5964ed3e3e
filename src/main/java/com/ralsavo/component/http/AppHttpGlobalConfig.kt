/*
 * Settings handed to the HTTP framework: the user agent from HttpClients, one port override,
 * interceptor lists and an OkHttp event listener. The header interceptor appears only in the debug
 * list, while the stat and remote-ip interceptors go in the global lists. Ping hosts, custom
 * headers and DNS hosts are returned empty, and each getter builds a new collection per call.
 */
package com.ralsavo.component.http

import com.ralsavo.component.http.interceptor.RalsaVoHeaderInterceptor
import com.ralsavo.component.monitor.busy.BusyMonitorCenter
import com.ralsavo.stat.RemoteIpInterceptor
import com.ralsavo.stat.StatInterceptor
import okhttp3.Interceptor
import okhttp3.EventListener
import sg.bigo.framework.service.http.client.HttpGlobalConfig
import java.util.Collections

/**
 * Global configuration for the HTTP service: user agent, port map,
 * interceptor lists and custom headers.
 */
class AppHttpGlobalConfig : HttpGlobalConfig {

    // Qualified so it does not resolve to this class's own getter.
    override fun getUserAgent(): String = com.ralsavo.component.http.userAgent

    override fun getPortMap(): HashMap<String, Int> {
        val portMap = HashMap<String, Int>()
        portMap["http://crash.example"] = 8000
        return portMap
    }

    override fun getPingHosts(): HashSet<String> = HashSet()

    override fun getDebugInterceptors(): List<Interceptor> =
        Collections.singletonList(RalsaVoHeaderInterceptor())

    override fun getGlobalInterceptors(): List<Interceptor> =
        mutableListOf(StatInterceptor())

    override fun getGlobalNetworkInterceptors(): List<Interceptor> =
        mutableListOf(RemoteIpInterceptor())

    /**
     * Created with capacity 1 but left empty, so no custom headers are added.
     */
    override fun getCustomHeaders(): HashMap<String, String> = HashMap(1)

    /**
     * Despite the name, this returns an EventListener, the busy monitor's OkHttp listener, not a
     * DNS resolver.
     */
    override fun getDns(): EventListener =
        BusyMonitorCenter.getInstance().okHttpListener

    override fun getDnsHostSet(): Set<String> = HashSet()
}
