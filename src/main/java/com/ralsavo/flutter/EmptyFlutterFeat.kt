/*
 * Stands in for FlutterFeat2 when getFlutterFeat finds no registered service. Every call does
 * nothing except log a warning.
 */
package com.ralsavo.flutter

import com.ralsavo.util.SLog

internal object EmptyFlutterFeat : FlutterFeat2 {

    /**
     * The new Exception records the stack at this call, which shows which feature call reached the
     * no-op.
     */
    private fun reportLoadFailure() {
        SLog.printWarn(
            "FlutterFeat",
            "FlutterFeat load failed, call empty",
            Exception("FlutterFeatLoadError")
        )
    }

    override fun openProfile(uid: Long) {
        reportLoadFailure()
    }

    override fun openProfileFrom(uid: Long, source: ProfileSource, from: Long?) {
        reportLoadFailure()
    }

    override fun preload() {
        reportLoadFailure()
    }

    override fun setTotalCount(count: Int) {
        reportLoadFailure()
    }
}
