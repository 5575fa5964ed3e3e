/*
 * Picks a Sender by route id and forwards foreground, background and flush calls to both the http
 * and tcp singletons. Route 1 gives the http sender and route 2 the tcp sender. Unknown ids, and
 * route 1 with a null context, get one shared EmptySender that only logs, so getSender never
 * returns null.
 */
package sg.bigo.sdk.blivestat.sender;

import android.content.Context;
import android.util.Pair;

import java.util.List;

import sg.bigo.sdk.blivestat.IHttpSenderConfig;
import sg.bigo.sdk.blivestat.ITcpSenderConfig;
import sg.bigo.sdk.blivestat.log.BLiveStatLog;
import sg.bigo.sdk.blivestat.bytes.TcpSender;
import sg.bigo.sdk.blivestat.http.HttpSender;

/**
 * Routes the senders by given route ID
 */
public final class SenderRouter {

    public static void enterForeground(final Context ctx) {
        HttpSender.getInstance(ctx).onEnterForeground();
        TcpSender.getInstance().onEnterForeground();
    }

    public static void enterBackground(final Context ctx) {
        HttpSender.getInstance(ctx).onEnterBackground();
        TcpSender.getInstance().onEnterBackground();
    }

    public static IHttpSenderConfig getHttpConfig(final Context ctx) {
        return HttpSender.getInstance(ctx);
    }

    public static ITcpSenderConfig getTcpConfig() {
        return TcpSender.getInstance();
    }

    /**
     * Example: getSender(null, 1) returns emptySender, while getSender(null, 2) still returns the
     * tcp sender because TcpSender.getInstance takes no context.
     */
    public static Sender getSender(final Context ctx, final int id) {
        // 1 routes to http, 2 to tcp
        switch (id) {
            case 1: return ctx == null? emptySender : HttpSender.getInstance(ctx);
            case 2: return TcpSender.getInstance();
            default: return emptySender;
        }
    }

    /**
     * Flushes http first, then tcp; with a null context the http half falls to the empty sender
     * and only logs.
     */
    public static void flushAll(final Context ctx) {
        SenderRouter.getSender(ctx, 1).triggerSend();
        SenderRouter.getSender(ctx, 2).triggerSend();
    }

    /**
     * Every method logs and drops its input, so a callback set through setResultCallback here is
     * lost and no result is ever reported.
     */
    private static final class EmptySender implements Sender {
        @Override public void triggerSend() {
            BLiveStatLog.info("BLiveStatisSDK", "triggerSend from empty sender");
        }
        @Override public void reportEvent() {
            BLiveStatLog.info("BLiveStatisSDK", "reportEventData for event from empty sender");
        }
        @Override public void reportInfo() {
            BLiveStatLog.info("BLiveStatisSDK", "reportEventData for info from empty sender");
        }
        @Override public void reportBytes(int type, byte[] packet, int count,
            List<Pair<String, Long>> infoList) {
            BLiveStatLog.info("BLiveStatisSDK", "reportEventData for byte from empty sender");
        }

        @Override public void setResultCallback(ResultCallback l) {
            BLiveStatLog.info("BLiveStatisSDK",
                "setSenderResultCallback from empty sender");
        }
    }

    /**
     * A single stateless fallback instance, shared by every getSender call that has no real route.
     */
    private static Sender emptySender = new EmptySender();
}
