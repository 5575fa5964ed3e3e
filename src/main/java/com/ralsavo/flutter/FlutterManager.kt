package com.ralsavo.flutter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import sg.bigo.common.AppContext
import sg.bigo.mobile.android.flutter.terra.Terra
import sg.bigo.mobile.android.flutter.terra.TerraConfig
import sg.bigo.mobile.android.flutter.terra.adapter.httpConfig
import sg.bigo.mobile.android.flutter.terra.createRouter
import java.io.Serializable

object FlutterManager {
    fun init(context: Context) {
        // 替换httpclient
        Terra.Companion
            .create(TerraConfig.TerraConfigBuilder()
            .httpConfig(HttpClientProvider())
            .setConfig(EmptyCommonParams())
            .build(context)
        )
        AppContext.registerCallbacks(Terra.getLifecycleCallbacks())
        // 添加flutter路由
        Terra.createRouter().addRoute(ProfilePageHandler("native://page/profile"))
        Terra.createRouter().addRoute(FriendsTabHandler("native://page/friends_tab"))
        Terra.createRouter().addRoute(SettingsPageHandler("native://page/settings"))
        Terra.modules().register(NetworkModule())

        // The result is discarded; the call only runs the service lookup once during init.
        getFlutterFeat()
    }

    fun toBundle(params: Map<*, *>?): Bundle {
        val bundle = Bundle()
        if (params == null) {
            return bundle
        }
        for (key in params.keys) {
            val value = params[key]
            // Skips null or non-String keys and null or non-Serializable values. For example,
            // {"uid": 5, 3: "x", "a": null} yields a bundle holding only uid.
            if (key == null || value == null || key !is String || value !is Serializable) {
                continue
            }

            bundle.putSerializable(key, value)
        }
        return bundle
    }

    fun openPage(uri: String, params: Bundle) {
        val ctx = AppContext.getContext()
        // With no app context, the call opens nothing and reports nothing.
        if (ctx != null) {
            // preObj is whatever the Terra router resolves for this uri. It reaches the
            // TerraFragment alongside the params.
            val serializable = Terra.createRouter().resolve(uri)
            ctx.startActivity(Intent(ctx, FlutterBaseActivity::class.java).apply {
                // NEW_TASK lets startActivity work from a context that may not be an Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("preObj", serializable)
                putExtra("uri", uri)
                putExtra("params", params)

            })
        }
    }
}
