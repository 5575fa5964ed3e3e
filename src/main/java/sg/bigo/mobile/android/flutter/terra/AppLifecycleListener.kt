/*
 * Broadcasts app background and foreground changes to Flutter as "terraAppLifecycle", with value 2
 * and 0 respectively.
 */
package sg.bigo.mobile.android.flutter.terra

import sg.bigo.mobile.android.aab.utils.ActivityLifecycleObserver
import sg.bigo.kyiv.KyivManager

internal class AppLifecycleListener : ActivityLifecycleObserver() {
    override fun onBackground() {
        KyivManager.broadcaster.broadcast("terraAppLifecycle", 2)
    }

    override fun onForeground() {
        KyivManager.broadcaster.broadcast("terraAppLifecycle", 0)
    }
}
