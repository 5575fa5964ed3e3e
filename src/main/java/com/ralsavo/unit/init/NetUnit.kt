package com.ralsavo.unit.init

import androidx.work.Configuration
import androidx.work.WorkManager
import com.ralsavo.component.stat.ClientInfoReporter
import com.ralsavo.component.clientip.api.ClientIpRepoProxy
import com.ralsavo.component.monitor.NetMonitor
import com.ralsavo.process.ProcessInfo
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit
import sg.bigo.framework.service.http.HttpClientProvider
import sg.bigo.framework.service.http.HttpServiceConfig
import sg.bigo.mobile.android.spi.core.ServiceRegistry

/**
 * [NetUnit] — registers the app-scoped [HttpClientProvider] provider, boots the
 * client IP monitor and observes the network state.
 */
class NetUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    override fun getPriority(): Int = 1

    override fun getProcessType(): Int = 1

    /**
     * One factory instance is shared by every HttpClientManager that HttpServiceProvider creates.
     */
    val serviceFactory: HttpServiceConfig = HttpServiceFactory()

    override fun initInternal() {
        // Register the provider of the HTTP service.
        ServiceRegistry.register(HttpClientProvider::class.java, HttpServiceProvider(this, HttpClientProvider::class.java))
        // Built at once: its HttpClientManager sets up BigoHttp, which the app's clients (HttpClients)
        // build on.
        httpService

        // Kick the client IP monitor on the main process only. No manifest merger runs here, so
        // WorkManager's own startup initializer is not declared: it starts before its first user,
        // the client IP worker.
        if (ProcessInfo.isMainProcess) {
            WorkManager.initialize(appInfo.application, Configuration.Builder().build())
            ClientIpRepoProxy.init(null)
            // the daily client info upload (its first use schedules the worker)
            ClientInfoReporter
        }

        // The network observer is registered in every process, unlike the client IP monitor.
        NetMonitor.getNetworkLiveData().observeForever(NetworkAvailableObserver)
    }

    companion object {
        /**
         * Built only on first access. Kotlin's default lazy is synchronized, so concurrent first
         * reads create one instance.
         */
        val httpService: HttpClientProvider by lazy(HttpServiceSupplier)
    }
}
