/*
 * Opens the login page as a fresh task whenever the app is in the foreground; this method itself
 * does not check whether a user is logged in. The startup task first runs LoginCheckRunnable on
 * the main thread, which calls AccountManager2.checkLoginState before this redirect.
 */
package com.ralsavo

import android.content.Intent
import com.ralsavo.component.lifecycle.AppLifecycleManager
import sg.bigo.common.AppContext
import sg.bigo.common.ThreadUtils
import sg.bigo.mobile.android.srouter.api.SRouter

/** Redirects to the login page while the app is in the foreground. */
object LoginRedirect {
    @JvmStatic
    fun runStartupTask() {
        ThreadUtils.runOnMainThread(LoginCheckRunnable)
    }

    @JvmStatic
    fun redirectToLoginIfNeeded() {
        // Without a current activity the application context is used, and NEW_TASK allows starting
        // from it.
        if (AppLifecycleManager.isInForeground) {
            SRouter.getInstance()
                .route("/login/login_page")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .start(AppContext.getCurrentActivity() ?: AppContext.getContext())
        }
    }
}
