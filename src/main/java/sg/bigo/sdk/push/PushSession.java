/*
 * Singleton that owns a PushDownstreamManager and connects it to the dispatch and connection
 * callbacks held by PushManager2. It also schedules token retries and a delayed registration task,
 * keeps a per-user receive sequence in the "bigosdk_push" preferences, and walks the vendor push
 * channels. register calls PushManager2.getInstance, which throws until PushManager2.init has run.
 */
package sg.bigo.sdk.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import sg.bigo.sdk.push.downstream2.MessageListener;
import sg.bigo.sdk.push.downstream2.PushDownstreamManager;
import sg.bigo.sdk.push.downstream2.PushKey;
import sg.bigo.sdk.push.notify.PushAckListener;
import sg.bigo.sdk.push.util.TaskExecutor;

public final class PushSession {
    private PushDownstreamManager callbackHolder;
    private static PushSession instance;
    /**
     * Set to elapsedRealtime on each registerPushChannels call, which counts from boot and ignores
     * wall-clock changes; it is 0 until then.
     */
    long lastRegisterTime;
    private Runnable retryTask;
    int tokenRetryCount;
    private Runnable timeoutTask;

    public static PushSession getInstance() {
        return instance;
    }

    final void register(PushAckListener listener) {
        // The holder is handed to the dispatch callbacks before the listener check, so this step
        // happens even when listener is null.
        PushManager2.getDispatchCallbacks().onCallbackReady(callbackHolder);
        if (listener != null) {
            callbackHolder.setAckListener(listener);
            PushManager2.getConnectCallbacks().onPacket(callbackHolder);
        }
        // In the main process the holder is subscribed to both TYPE_ZERO and TYPE_ONE and also
        // receives a SignUpdateListener. Other processes subscribe to TYPE_ONE only.
        if (PushManager2.isPushSupported()) {
            PushManager2.getInstance().getDelegate().onDispatch(PushKey.TYPE_ZERO, callbackHolder);
            PushManager2.getInstance().getDelegate().onDispatch(PushKey.TYPE_ONE, callbackHolder);
            callbackHolder.onMessage(new SignUpdateListener(this));
        } else {
            PushManager2.getInstance().getDelegate().onDispatch(PushKey.TYPE_ONE, callbackHolder);
        }
    }

    final void onTimeout() {
        TaskExecutor.schedule(timeoutTask, 1000);
        callbackHolder.initialize();
    }

    public final void retryGetToken() {
        // Ten is the cap: a count of 9 still schedules the retry task with a delay of 3000, while
        // 10 or more only logs an error.
        if (tokenRetryCount >= 10) {
            PushManager2.logError("bigo-push", "re get token times over 10.");
        } else {
            TaskExecutor.schedule(retryTask, 3000);
        }
    }

    public static int incrementReceiveSeq(UidWrapper pushUid) {
        // Without a context there is nowhere to store the sequence, so 0 is returned.
        if (PushManager2.getAppContext() == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = PushManager2.getAppContext().getSharedPreferences("bigosdk_push", Context.MODE_PRIVATE);
        int count = sharedPreferences.getInt("report_receive_push_seq", 0);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        UidWrapper uid = UidWrapper.fromSP(sharedPreferences, "report_uid");
        // A different uid restarts the sequence and stores the new uid. Example: a stored count of
        // 4 with the same uid returns 5, and with another uid it returns 1.
        if (!uid.equals(pushUid)) {
            count = 0;
            pushUid.saveToSP(sharedPreferences, "report_uid");
        }

        editor.putInt("report_receive_push_seq", ++count);
        // commit writes synchronously, so the new count is stored before it is returned.
        editor.commit();
        return count;
    }

    public final MessageListener getCallbackHolder() {
        return callbackHolder;
    }

    // Clears the stored push preferences, keeping the receive sequence and the report uid.
    static void resetPreferences() {
        SharedPreferences sharedPreferences = PushManager2.getAppContext().getSharedPreferences("bigosdk_push", Context.MODE_PRIVATE);
        // Both values are read before clear, which would otherwise erase them. This method needs a
        // stored application context.
        int count = sharedPreferences.getInt("report_receive_push_seq", 0);
        UidWrapper uid = UidWrapper.fromSP(sharedPreferences, "report_uid");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.putInt("report_receive_push_seq", count);
        editor.apply();
        // The uid is written back after apply, through saveToSP rather than through this editor.
        uid.saveToSP(sharedPreferences, "report_uid");
    }

    static void registerPushChannels(PushSession session) {
        session.lastRegisterTime = SystemClock.elapsedRealtime();
        // Each channel is checked on its own, so several can register in one call; only FCM does
        // more than logging here.
        if (PushRegistry.isFcmReady(PushManager2.getAppContext())) {
            PushManager2.logInfo("bigo-push", "push register FCM push");
            PushRegistry.registerFcm(PushManager2.getAppContext());
        }
        if (PushRegistry.isMiEnabled()) {
            PushManager2.getAppContext();
            PushManager2.logInfo("bigo-push", "push register Mi push");
        }
        if (PushRegistry.isHuaweiEnabled()) {
            PushManager2.getAppContext();
            PushManager2.logInfo("bigo-push", "requestToken do nth");
            PushManager2.logInfo("bigo-push", "push register Huawei push");
        }
        if (PushRegistry.isOppoEnabled()) {
            try {
                PushManager2.getAppContext();
                PushManager2.logInfo("bigo-push", "[disable] registerOppoPush");
                PushManager2.logInfo("bigo-push", "push register Oppo push");
            } catch (Exception e) {
                PushManager2.logFailure("bigo-push", "register oppo push error.");
                PushRegistry.setOppoCredentials("", "");
            }
        }
        if (PushRegistry.isVivoEnabled()) {
            try {
                PushManager2.getAppContext();
                PushManager2.logInfo("bigo-push", "[disable] regisiterVivoPush");
                PushManager2.getAppContext();
                PushManager2.logInfo("bigo-push", "[disable] turnOnVivoPush");
                PushManager2.logInfo("bigo-push", "push register Vivo push");
            } catch (Exception e) {
                // Vivo is likewise switched off after a failure.
                PushManager2.logFailure("bigo-push", "register vivo push error.");
                PushRegistry.disableVivo();
            }
        }
    }

    static {
        instance = new PushSession();
    }

    public PushSession() {
        lastRegisterTime = 0;
        tokenRetryCount = 0;
        callbackHolder = new PushDownstreamManager();
        retryTask = new TokenRetryTask(this);
        timeoutTask = new RegisterTask(this);
    }
}
