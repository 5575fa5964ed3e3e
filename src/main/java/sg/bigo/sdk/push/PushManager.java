/*
 * Singleton that wires the push SDK together, in the order init, then enableFcmPush, then
 * finishInit. init stores context, logger and reporter in PushManager2, keeps the PushContext for
 * getCallback and registers the ack listener with PushSession. Where PushManager2.isPushSupported
 * is true, it also connects the token router. enableFcmPush needs the application context set by
 * init and ORs FCM support into pushSupported, and finishInit logs an error if nothing was marked
 * supported. startConnect runs a ProtoConnectTask on TaskExecutor.
 */
package sg.bigo.sdk.push;

import android.content.ComponentName;
import android.content.Context;

import sg.bigo.sdk.push.downstream2.DispatchListener;
import sg.bigo.sdk.push.downstream2.MessageListener;
import sg.bigo.sdk.push.fcm.FcmSupport;
import sg.bigo.sdk.push.fcm.MyFirebaseMessagingService;
import sg.bigo.sdk.push.notify.PushAckListener;
import sg.bigo.sdk.push.token.PushTokenRouter;
import sg.bigo.sdk.push.token.TokenUploadService;
import sg.bigo.sdk.push.upstream.UpstreamCallback;
import sg.bigo.sdk.push.util.PackageWhitelist;
import sg.bigo.sdk.push.util.TaskExecutor;

public final class PushManager {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static PushManager instance = new PushManager();
    /**
     * Accumulated with |= across enableFcmPush calls and read only by finishInit.
     */
    private boolean pushSupported;

    private PushContext pushContext;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    final void init(Context context, LogSink logger, PayloadCallback reporter, PushContext pushConfig, PushAckListener ackListener, TokenUploadService uploader, DispatchListener dispatch, UpstreamCallback upstreamCallback) {
        // Keeps the first application context stored; a later init with another context does not
        // replace it.
        if (PushManager2.getAppContext() == null) {
            PushManager2.setAppContext(context.getApplicationContext());
        }
        PushManager2.setLogger(logger);
        PushManager2.setReporter(reporter);
        this.pushContext = pushConfig;
        PushManager2.init(PushManager2.getAppContext(), dispatch, upstreamCallback);
        PushSession.getInstance().register(ackListener);
        // The token router is hooked up only where isPushSupported is true; the log text elsewhere
        // calls the other case the non-ui process.
        if (PushManager2.isPushSupported()) {
            PushManager2.getPushListener().onMessage(PushTokenRouter.getInstance());
            if (uploader != null) {
                PushTokenRouter.getInstance().setUploader(uploader);
            }
        }
    }

    final PushManager enableFcmPush(String senderId) {
        boolean support;
        if (PushManager2.getAppContext() != null) {
            Context context = PushManager2.getAppContext();
            // In that process the method only logs and counts FCM as supported, so finishInit will
            // not log its error there.
            if (!PushManager2.isPushSupported()) {
                PushManager2.logInfo("bigo-push", "enableFcmPush in non-ui process");
                support = true;
            } else {
                support = FcmSupport.isFcmSupported(context);
                if (support) {
                    if (!PushManager2.isPushSupported()) {
                        throw new IllegalStateException("do not enable fcm in non-ui process!");
                    }
                    PackageWhitelist.initWhitelist(context);
                    ComponentName who = new ComponentName(context, MyFirebaseMessagingService.class);
                    // State 1 is COMPONENT_ENABLED_STATE_ENABLED and flag 1 is DONT_KILL_APP, so
                    // the messaging service is enabled without the app being stopped.
                    context.getPackageManager().setComponentEnabledSetting(who, 1, 1);
                    PushRegistry.setFcmSenderId(senderId);
                } else {
                    PushRegistry.setFcmSenderId("");
                }
                PushManager2.logInfo("bigo-push", "enableFcmPush:true,support:" + support + ", senderId:" + senderId);
            }
            this.pushSupported |= support;
            return this;
        }
        // Reached only when no application context was stored, meaning neither init nor
        // startConnect has stored one.
        throw new IllegalStateException("please call init first!");
    }

    /**
     * Makes PushSession's onTimeout run, then logs an error if no enableFcmPush call marked
     * support.
     */
    final void finishInit() {
        PushSession.getInstance().onTimeout();
        if (!this.pushSupported) {
            PushManager2.logError("bigo-push", "GCM/MiPush/HwPush are all not supported.");
        }
    }

    /**
     * Fills the application context only if none is stored yet and a context was given; a null
     * context is allowed.
     */
    final void startConnect(Context context) {
        if (PushManager2.getAppContext() == null && context != null) {
            PushManager2.setAppContext(context.getApplicationContext());
        }
        TaskExecutor.execute(new ProtoConnectTask(this));
    }

    public final PushContext getCallback() {
        return this.pushContext;
    }

    static MessageListener getMessageListener() {
        return PushSession.getInstance().getCallbackHolder();
    }
}
