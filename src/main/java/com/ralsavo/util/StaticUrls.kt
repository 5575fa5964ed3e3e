/*
 * Supplies image addresses for dialogs and the flower header and prefetches them. A JSON setting
 * is parsed once into StaticUrl, and each getter falls back to a built-in address when its field
 * is missing. The object's init step collects three addresses into urls for prefetchUrls to hand
 * to Fresco.
 */
package com.ralsavo.util

import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.component.fresco.Fresco
import sg.bigo.common.AppContext
import sg.bigo.httplogin.ext.gsonIns

object StaticUrls {
    data class StaticUrl(
        @SerializedName("daily_sign")
        var dailySing: String? = null,
        @SerializedName("first_use")
        var firstUse: String? = null
    )

    private val staticUrl: StaticUrl by lazy {
        gsonIns.fromJson(
            SettingRepo.flowerHeaderUrl,
            StaticUrl::class.java
        )
    }

    private val urls = mutableListOf<String>()

    private fun addUrl(url: String) = urls.add(url)

    fun prefetchUrls() {
        urls.forEach {
            Fresco.prefetchImage(Uri.parse(it), AppContext.getContext())
        }
    }

    fun getDialogBgUrl(): String = staticUrl.firstUse
        ?: "https://static.example/images/dialog_bg_1.png"

    fun getFlowerHeaderUrl(): String = staticUrl.dailySing
        ?: "https://static.example/images/flower_header.png"

    // 关注成功弹窗背景图（从配置读取）
    fun getFollowDialogBgUrl(): String = SettingRepo.followSuccessDialogBgUrl


    /**
     * Runs after urls is created, since property initializers and init blocks execute in
     * declaration order; it also forces the lazy parse. The follow dialog address is captured here
     * once, while getFollowDialogBgUrl rereads the setting on each call.
     */
    init {
        SLog.logDebug("StaticResHelper", "staticUrlData: $staticUrl")
        addUrl(getDialogBgUrl())
        addUrl(getFlowerHeaderUrl())
        addUrl(SettingRepo.followSuccessDialogBgUrl)
    }
}
