package com.ralsavo.component.http

import com.ralsavo.component.config.SettingRepo
import com.ralsavo.util.GsonHelper
import com.ralsavo.util.SLog
import sg.bigo.bigohttp.hosts.DnsHostRewriter
import sg.bigo.common.AppContext
import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * Reads the host replace config from [SettingRepo], passes it to
 * [BLiveStatisSDK] as backup host and, parsed into a map, to [DnsHostRewriter].
 *
 * Scheduled by [HostReplaceHelper.initHostReplace].
 */
object HostReplaceInitTask : Runnable {
    override fun run() {
        val rawConfig = SettingRepo.getHostReplaceConfig()
        SLog.infoFlagged("HostReplaceMgr", "initConfig rawConfig:$rawConfig")
        // With an empty config, neither the backup host nor the host map is changed.
        if (rawConfig.isEmpty()) return

        // Set from the raw string before parsing, so it stays set even if parsing below throws.
        BLiveStatisSDK.instance().getHttpSenderConfig(AppContext.getContext())
            .setBackupHost(rawConfig)

        @Suppress("UNCHECKED_CAST")
        val configMap = GsonHelper.getGson().fromJson(rawConfig, HashMap::class.java) as HashMap<*, *>
        SLog.logDebug("HostReplaceMgr", "initConfig config:$configMap")
        // An empty map leaves the rewriter's current host map in place.
        if (configMap.isNotEmpty()) {
            @Suppress("UNCHECKED_CAST")
            DnsHostRewriter.setHostMap(configMap as HashMap<String, String>?)
        }
    }
}
