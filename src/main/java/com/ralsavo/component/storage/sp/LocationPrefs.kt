package com.ralsavo.component.storage.sp

/**
 * 用户本地包数据存放的SP文件
 */
object LocationPrefs : BasePrefs(LocationPrefsInitializer)
