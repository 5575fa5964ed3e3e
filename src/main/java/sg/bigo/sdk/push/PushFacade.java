/*
 * Single entry point that wires the push SDK together. init stores the application context, picks
 * the IPC manager for the current process, and hands the logger, reporter, context and dispatcher
 * to PushManager. The static methods then start connecting, install binders, unregister IPC, or
 * expose the message listener and binder. The instance is created eagerly in the static block, so
 * getInstance never returns null.
 */
package sg.bigo.sdk.push;

import android.content.Context;
import android.os.IBinder;

import sg.bigo.sdk.push.downstream2.MessageListener;
import sg.bigo.sdk.push.ipc.PushIpcManager;

public final class PushFacade {
    private static PushFacade instance;

    private PushFacade() {
    }

    public static PushFacade getInstance() {
        return instance;
    }

    public final PushFacade init(Context context, LogSink logger, PayloadCallback reporter, PushContext pushContext) {
        // Only the first context to arrive is kept, and it is stored as the application context
        // rather than the object passed in. It has to be in place before isPushSupported on the
        // next line, which throws without it.
        if (PushManager2.getAppContext() == null) {
            PushManager2.setAppContext(context.getApplicationContext());
        }

        PushIpcManager pushIpcManager = PushIpcManager.getInstance(PushManager2.isPushSupported());
        // The same IPC manager fills both of the last two parameters, and the dispatcher singleton
        // supplies both the event dispatcher and its token listener.
        PushManager.getInstance().init(context, logger, reporter, pushContext, PushEventDispatcher.getInstance(), PushEventDispatcher.getInstance().getTokenListener(), pushIpcManager, pushIpcManager);
        return this;
    }

    public final PushFacade setAppKey(String appKey) {
        PushManager.getInstance().enableFcmPush(appKey);
        return this;
    }

    public static void stop() {
        PushManager.getInstance().finishInit();
    }

    public static void start(Context context) {
        PushManager.getInstance().startConnect(context);
    }

    /**
     * Both binders are installed before startConnect, so it runs with them in place.
     */
    public static void bind(Context context, IBinder pushStub, IBinder ipcStub) {
        PushEventDispatcher.getInstance().getIpcHelper().setBinder(PushBinder.Stub.asInterface(pushStub));
        PushIpcManager.getInstance(PushManager2.isPushSupported()).onReceiveBind(ipcStub);
        PushManager.getInstance().startConnect(context);
    }

    public static void shutdown() {
        PushIpcManager.getInstance(PushManager2.isPushSupported()).isInitialized();
        PushIpcManager.getInstance(PushManager2.isPushSupported()).unregister();
    }

    public static MessageListener getPushCallback() {
        return PushManager.getMessageListener();
    }

    public static IBinder getBinder() {
        // Always asks for the instance with false, rather than the process check the other methods
        // use.
        return PushIpcManager.getInstance(false).getBinder();
    }

    static {
        instance = new PushFacade();
    }
}
