/*
 * Delegates ISettingRepo to SettingRepoDebug when AppEnv.isDeveloper, otherwise SettingRepoReal.
 */
package com.ralsavo.component.config

import com.ralsavo.component.env.AppEnv

object SettingRepo : ISettingRepo by (if (AppEnv.isDeveloper) SettingRepoDebug() else SettingRepoReal)
