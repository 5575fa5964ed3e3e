/*
 * Runs off the main thread to build the PushState snapshot for one offline batch. The snapshot
 * holds the stored page for the uid plus version codes read from the "LaunchConfig" preferences,
 * and OfflineBatchCallback consumes it.
 */
package com.ralsavo.component.push2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;

import sg.bigo.common.AppInfo;

final class LaunchConfigLoader implements Callable {
	final long pushUid;
	final Context context;

	LaunchConfigLoader(long uid, Context context) {
		this.pushUid = uid;
		this.context = context;
	}

	@Override
	public final Object call() throws Exception {
		OfflinePushHandler.PushState pushState = new OfflinePushHandler.PushState();
		pushState.page = PushConfigStore.pageStore.getPage(this.pushUid);
		SharedPreferences sharedPreferences = this.context.getSharedPreferences("LaunchConfig", Context.MODE_PRIVATE);
		int versionCode = sharedPreferences.getInt("AppVersionCode", 0);
		int oldVersionCode = sharedPreferences.getInt("AppVersionCodeOld", 0);
		// Picks the previous version. If the stored code differs from the running one (stored 120,
		// running 121), lastVersionCode is 120. If they are equal, the older stored code is used
		// instead. An empty store yields 0.
		if (versionCode != (pushState.currentVersionCode = AppInfo.getVersionCode())) {
			pushState.lastVersionCode = versionCode;
		} else {
			pushState.lastVersionCode = oldVersionCode;
		}
		// isForeground receives AppInfo.isFirstInstall's result here, not a lifecycle check.
		pushState.isForeground = AppInfo.isFirstInstall(this.context);
		// Always true, so background batches go through caching and filtering in
		// OfflineBatchCallback.
		pushState.isNotifyLimit = true;
		return pushState;
	}

}
