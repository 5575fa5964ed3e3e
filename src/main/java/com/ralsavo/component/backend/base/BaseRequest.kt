/*
 * Base for request objects serialized by the shared Gson; the @Transient url stays out of the body
 * under Gson's default settings.
 */
package com.ralsavo.component.backend.base

import com.ralsavo.component.env.AppEnv
import com.ralsavo.util.GsonHelper
import sg.bigo.httplogin.result.JsonSerializable

abstract class BaseRequest(@Transient private val url: String) : JsonSerializable {

    final override fun toJson2(): String {
        return GsonHelper.getGson().toJson(this)
    }

    /**
     * Absolute http(s) URLs pass through; others, like "/a", get AppEnv.getKsingUrl() prefixed.
     */
    final override fun getUrl(): String {
        return if (url.startsWith("http://") || url.startsWith("https://")) {
            url
        } else {
            AppEnv.getKsingUrl() + url
        }
    }
}
