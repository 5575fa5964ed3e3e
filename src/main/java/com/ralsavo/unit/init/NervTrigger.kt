package com.ralsavo.unit.init

import com.ralsavo.util.SLog
import sg.bigo.nerv.ChanType
import sg.bigo.nerv.NervController

/** Trigger for nerv's download connection pool. */
internal object NervTrigger {

    private const val TAG = "NervUnit"

    /** Triggered when the home activity comes to the foreground to (re)warm the connection pool. */
    fun triggerConnectionPool() {
        SLog.infoFlagged(TAG, "triggerNervConnectionPool")
        // DOWNLOAD is the only channel given a pool config at init.
        NervController.getInstance().setChanType(ChanType.DOWNLOAD)
    }
}
