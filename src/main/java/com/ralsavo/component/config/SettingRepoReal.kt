/*
 * Implements ISettingRepo by delegating every call to the object SettingsManager.obtain returns.
 */
package com.ralsavo.component.config

import com.bigo.common.settings.SettingsManager

object SettingRepoReal : ISettingRepo by SettingsManager.obtain(ISettingRepo::class.java)
