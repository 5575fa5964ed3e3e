package com.ralsavo.component.push

import android.content.Context
import android.os.IBinder
import sg.bigo.common.AppContext
import sg.bigo.sdk.push.PushFacade

/** Joins the app process's push client to the binders of the long-link process and (re)connects it. */
object PushServiceHelper {

    fun bindPushServices(statBinder: IBinder, messageBinder: IBinder?, context: Context) {
        PushFacade.bind(context, statBinder, messageBinder)
    }

    fun startPushSdk() {
        PushFacade.start(AppContext.getContext())
    }

    /** After a login the client connects again, so the new user's offline pushes are pulled. */
    fun scheduleBackgroundPush() {
        startPushSdk()
    }
}
