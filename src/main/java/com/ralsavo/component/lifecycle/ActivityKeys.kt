package com.ralsavo.component.lifecycle

import android.app.Activity

/** Stable identity key for an Activity (class@hashCode). Used by [AppLifecycleManager]. */
internal fun activityKey(activity: Activity?): String =
    activity?.let { it.javaClass.name + "@" + Integer.toHexString(it.hashCode()) }.orEmpty()
