/*
 * Answers the HTTP service's config queries. NetUnit holds one instance as serviceFactory, and
 * HttpServiceProvider hands it to HttpClientManager.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.http.AppHttpGlobalConfig
import com.ralsavo.component.http.HostReplaceListener
import com.ralsavo.component.http.HttpServiceConfig2
import sg.bigo.framework.service.http.HttpServiceConfig
import sg.bigo.framework.service.http.client.HttpEventListener
import sg.bigo.framework.service.http.client.HttpGlobalConfig
import sg.bigo.framework.service.http.client.HttpSettings

/**
 * Supplies the app's global config, event listener and settings to the HTTP service.
 */
class HttpServiceFactory : HttpServiceConfig {

    /**
     * Each call builds a new object, so callers that query twice get two separate instances.
     */
    override fun getGlobalConfig(): HttpGlobalConfig = AppHttpGlobalConfig()

    override fun getEventListener(): HttpEventListener = HostReplaceListener()

    override fun getSettings(): HttpSettings = HttpServiceConfig2()

    override fun isDebugEnabled(): Boolean = AppEnv.isAppRelease
}
