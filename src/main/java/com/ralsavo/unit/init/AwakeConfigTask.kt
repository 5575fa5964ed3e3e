package com.ralsavo.unit.init

import com.ralsavo.util.SLog
import sg.bigo.alive.awake.assemble.AwakeManager
import sg.bigo.common.AppContext

/** Applies the awake config built from the account sync duration. */
internal class AwakeConfigTask(private val owner: AwakeUnit) : Runnable {

    /**
     * The duration is read when the task runs, so a setting change made during the startup delay
     * is picked up.
     */
    override fun run() {
        val config = AwakeUnit.buildSyncDurationConfig()
        SLog.infoFlagged("bigo-awake", "apply awake config: $config")
        AwakeManager.configure(AppContext.getContext(), true, config)
    }
}
