/*
 * Holds the Firebase Analytics instance and applies the collection setting to it.
 */
package com.ralsavo.component.stat

import android.app.Application
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralsavo.component.config.SettingRepo

object FirebaseAnalyticsHelper {

    private var firebaseAnalytics: FirebaseAnalytics? = null

    fun init(application: Application) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(application)
        // The setting is read only here, so a later change in SettingRepo takes effect only if
        // init runs again.
        firebaseAnalytics?.setAnalyticsCollectionEnabled(SettingRepo.analyticsCollectionenabled)
    }
}
