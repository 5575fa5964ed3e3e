/*
 * Returns a "temp" subfolder of the app's external cache dir, falling back to the files dir and
 * then the internal cache dir when the earlier one is null.
 */
package com.ralsavo.util

import sg.bigo.common.AppContext
import java.io.File

/**
 * 临时文件目录工具
 */
fun getTempDir(): File {
    val context = AppContext.getContext()
    val externalCacheDir = context.externalCacheDir
    if (externalCacheDir != null) {
        return File(externalCacheDir, "temp")
    }

    val context2 = AppContext.getContext()
    val filesDir = context2.filesDir
    if (filesDir != null) {
        return File(filesDir, "temp")
    }

    val context3 = AppContext.getContext()
    val cacheDir = context3.cacheDir
    return File(cacheDir, "temp")
}
