package sg.bigo.apm.plugins.memoryinfo.hprof.leak

import leakcanary.y

/**
 * 持有对象监测器与 Activity 销毁回调
 *
 */

class WatcherHolder private constructor(val watcher: y) {

    /**
     * Constructor properties initialize first, so watcher is already set when this runs.
     */
    private val activityListener = DestroyCallback(this)

    companion object
}
