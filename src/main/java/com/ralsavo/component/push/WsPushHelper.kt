package com.ralsavo.component.push

import android.content.Context
import android.os.IBinder
import com.ralsavo.component.env.AppEnv
import sg.bigo.bigowebsocket.linkdwrapper.LinkdConnectionApi
import sg.bigo.sdk.push.PushFacade
import sg.bigo.sdk.push.PushServer

/** The push SDK's server side in the long-link process: it reads the push frames of the websocket connection. */
object WsPushHelper {

    fun initWsPush(context: Context, connection: LinkdConnectionApi) {
        PushServer.getInstance().init(context, connection) { AppEnv.appVersionName }
    }

    fun getPushBinder(): IBinder = PushServer.getInstance()

    fun getSdkBinder(): IBinder = PushFacade.getBinder()
}
