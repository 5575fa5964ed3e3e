/*
 * Pairs an ObjectWatcher with the destroy listener that feeds it.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof.leak

import leakcanary.ObjectWatcher

/**
 * 持有对象监测器与 Activity 销毁回调
 *
 */

class WatcherHolder internal constructor(val watcher: ObjectWatcher) {

    /**
     * Passing this works here because watcher, a constructor property, is assigned before this
     * initializer runs.
     */
    internal val activityListener = DestroyCallback(this)

    companion object
}
