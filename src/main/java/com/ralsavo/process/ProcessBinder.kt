/*
 * Serves client-side binder calls by routing login, logout and foreground state to LinkdWrapper,
 * and hands out binders from a local registry by name. Construction first initializes LinkdWrapper
 * and then registers the push stat and message binders, so getService can resolve both as soon as
 * the object exists.
 */
package com.ralsavo.process

import android.content.Context
import android.os.IBinder
import android.os.RemoteException
import com.ralsavo.component.account.LinkdWrapper
import com.ralsavo.component.account.UserData
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.push.PushSdkInitializer
import com.ralsavo.component.push.WsPushHelper
import com.ralsavo.process.provider.Environment2
import sg.bigo.bigohttp.stat.StatInvalidator
import sg.bigo.common.AppContext
import sg.bigo.core.servicelocator.ServiceLocatorImpl
import sg.bigo.log.Logger

/**
 * Binds the main process and linked services together.
 */
class ProcessBinder(private val context: Context) : IKClient.IKClientStub(), StatInvalidator {
    private val serviceRegistry = ServiceLocatorImpl()
    override fun setForeground(foreground: Boolean) {
        LinkdWrapper.setForeground(foreground)
    }

    override fun disconnect() {
        LinkdWrapper.logout()
    }

    /**
     * Logs in first so that getConnection can return the new connection; push over WebSocket is
     * started only when a connection exists.
     */
    override fun updateUser(user: UserData) {
        LinkdWrapper.login(user)
        LinkdWrapper.getConnection()?.also {
            WsPushHelper.initWsPush(AppContext.getContext(), it)
        }
    }

    override fun setProcessName(name: String) {
    }

    /**
     * Looks the name up in serviceRegistry; a RemoteException during the lookup yields null.
     */
    override fun getService(serviceName: String): IBinder? {
        try {
            if (!AppEnv.isAppRelease) {
                Logger.info("PushClient", "real getService:" + serviceName + " in " + ProcessInfo.processName)
            }
            val result = serviceRegistry.getBinder(serviceName)
            if (!AppEnv.isAppRelease) {
                Logger.info("PushClient", "real getService:" + serviceName + " result " + result)
            }
            return result!!
        } catch (e: RemoteException) {
            return null
        }
    }

    override fun markAllInvalid() {
    }

    /**
     * Runs after serviceRegistry is initialized because that field is declared above it; moving
     * the field below this block would leave it unset here.
     */
    init {
        LinkdWrapper.initialize()

        serviceRegistry.registerBinder(PushSdkInitializer.getStatClass(), WsPushHelper.getPushBinder())
        serviceRegistry.registerBinder(PushSdkInitializer.getMessageClass(), WsPushHelper.getSdkBinder())
        DebugNotifier.show(Environment2.uid, false)
    }
}
