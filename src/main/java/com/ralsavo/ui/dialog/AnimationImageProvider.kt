package com.ralsavo.ui.dialog

import com.ralsavo.component.cache.dynamicresource.DynamicResourceManager

/**
 * 默认的动画图片
 */
object AnimationImageProvider {
    /**
     * This is evaluated once, on first use of the object, and the same instance is shared by every
     * caller.
     */
    val defaultImages = AnimationImage(
        fg = DynamicResourceManager.getCachedFile("https://cdn.example/dialog/fg.png"),
        bg = DynamicResourceManager.getCachedFile("https://cdn.example/dialog/bg.png"),
    )
}
