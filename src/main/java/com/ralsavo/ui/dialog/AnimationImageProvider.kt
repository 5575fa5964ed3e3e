package com.ralsavo.ui.dialog

import com.ralsavo.component.cache.dynamicresource.DynamicResourceManager

/**
 * 默认的动画图片
 */
object AnimationImageProvider {
    /**
     * Read from the cache at each use: home's start downloads the pictures, which may end after a
     * first read.
     */
    val defaultImages get() = AnimationImage(
        fg = DynamicResourceManager.getCachedFile("https://cdn.example/dialog/fg.png"),
        bg = DynamicResourceManager.getCachedFile("https://cdn.example/dialog/bg.png"),
    )
}
