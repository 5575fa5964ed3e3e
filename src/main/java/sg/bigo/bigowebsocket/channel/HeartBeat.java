/*
 * Keeps a long link alive by sending a heartbeat request every config.interval() through
 * WorkDispatcher, and declares the link dead when packets stop arriving. startHeartBeat sends one
 * request and schedules run. Each run checks the miss counter, then either sends and reschedules,
 * or reports a disconnect and schedules nothing more. Any received packet resets the counter
 * through onReceive, so all incoming traffic counts as proof of life. setForeground resends and
 * reschedules in the new mode, and records when the app went to the background, which shortens the
 * allowed silence to about 30 seconds.
 */
package sg.bigo.bigowebsocket.channel;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.bigowebsocket.stat.ReportManager;
import sg.bigo.bigowebsocket.utils.LogHelper;
import sg.bigo.bigowebsocket.utils.WorkDispatcher;
import sg.bigo.bigowebsocket.workmanager.Work;
import sg.bigo.log.LogFacade;

public final class HeartBeat implements Work, HeartBeatHandler {

    private Context context;
    private HeartBeatConfig config;

    private LongLink longLink;
    private boolean foreground;
    private DisconnectListener disconnectListener;

    /**
     * Cleared by stopHeartBeat; a run that was already scheduled checks it and exits without
     * sending.
     */
    private boolean running = false;

    private ReportManager settings;

    private AtomicInteger failCount = new AtomicInteger(0);        // 服务器无回执的心跳次数
    private Callback callback;

    private long lastForegroundTs = 0;
    /**
     * Elapsed-realtime stamps of the last mode switches, recorded only while running; run uses
     * lastBackgroundTs to measure the time spent in the background.
     */
    private long lastBackgroundTs = 0;

    /**
     * Keyed by response uri, so each new heartbeat with the same uri replaces the previous entry.
     */
    private SparseArray<RequestTask> pendingRequests = new SparseArray<>();

    public HeartBeat(Context context, LongLink longLink, HeartBeatConfig config,
                     boolean foreground, ReportManager settings, DisconnectListener listener) {
        super();

        this.context = context;
        this.longLink = longLink;
        this.config = config;
        this.foreground = foreground;
        this.settings = settings;
        this.disconnectListener = listener;
    }

    @Override
    public final void startHeartBeat() {
        LogFacade.info("bigo-websocket", "HeartBeat: startHeartBeat");
        running = true;

        // One heartbeat goes out immediately, before the first scheduled run.
        sendHeartBeat();

        WorkDispatcher.schedule(context, this, config.interval(), foreground);
    }

    @Override
    public final void stopHeartBeat() {
        running = false;

        LogFacade.info("bigo-websocket", "HeartBeat: stopHeartBeat");
        WorkDispatcher.cancel(context, this);
    }

    @Override
    public final void run() {
        // 已经停止心跳
        if (!running) {
            LogFacade.info("bigo-websocket", "HeartBeat: already stop");
            return;
        }

        boolean disconnected = false;
        // Time since going to the background, or 0 when in the foreground or never backgrounded.
        // Example: backgrounded 40 s ago with one unanswered run gives 40000 > 30000, so the link
        // is declared disconnected.
        long interval = !foreground && lastBackgroundTs > 0 ? SystemClock.elapsedRealtime() - lastBackgroundTs : 0;
        if (interval > 30 * 1000 && failCount.get() > 0) {
            // 切到后台超过 30s 并且有心跳未收到回执
            disconnected = true;
        } else if (failCount.get() >= 3) {
            // Otherwise three misses end the link: after the initial send, runs raise the counter
            // 0→1, 1→2 and 2→3, and the fourth run without any received packet sees 3.
            disconnected = true;
        }

        // The counter is incremented on every run, including the one that disconnects; onReceive
        // sets it back to 0.
        failCount.incrementAndGet();
        if (disconnected) {
            LogFacade.warn("bigo-websocket", "HeartBeat onDisconnect");
            if (disconnectListener != null) {
                disconnectListener.onHeartBeatDisconnect();
            }
            if (callback != null) {
                callback.onComplete();
            }
            // No further run is scheduled on this path; HeartBeatDisconnectHandler stops the link,
            // which also stops the heartbeat.
            return;
        }

        LogFacade.info("bigo-websocket", "HeartBeat: sendHeartBeat");
        sendHeartBeat();
        WorkDispatcher.schedule(context, this, config.interval(), foreground);
    }

    private void sendHeartBeat() {
        RequestTask req = config.newHeartBeatRequest();
        longLink.send(req.req2Buf());
        pendingRequests.put(req.resUri(), req);

        int seqId = req.seqId();
        // settings.onResponse is called only for requests with a nonzero sequence id.
        if (seqId != 0) {
            settings.onResponse(req.reqUri(), seqId);
        }
    }

    @Override
    public final void setForeground(boolean foreground) {
        // Repeated calls with the same mode do nothing. When not running, only the flag changes.
        if (this.foreground == foreground) return;
        this.foreground = foreground;
        if (!running) return;

        if (foreground) {
            lastForegroundTs = SystemClock.elapsedRealtime();
        } else {
            lastBackgroundTs = SystemClock.elapsedRealtime();
        }

        // A heartbeat is sent at once on every mode change. The pending run is then cancelled and
        // rescheduled, so the next one follows a full interval in the new mode.
        sendHeartBeat();

        WorkDispatcher.cancel(context, this);
        WorkDispatcher.schedule(context, this, config.interval(), this.foreground);
    }

    @Override
    public final void onReceive(Packet pkt) {
        // Any packet resets the miss counter, not only a heartbeat reply.
        failCount.set(0);

        RequestTask req = pendingRequests.get(pkt.uri);
        if (req != null && pkt.uri == req.resUri()) {
            Response res = null;
            try {
                res = req.buf2Res(pkt);
            } catch (Exception e) {
                LogHelper.logError("HeartBeat buf2Res error", e);
            }

            // A parse failure leaves res null and skips this step, but the counter reset above
            // still holds.
            if (res != null) {
                if (res.getSeqId() == req.seqId()) {
                    settings.onError(req.seqId());
                }
            }
        }

        // The callback fires for every received packet and on disconnect, never after an ordinary
        // send.
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public final void setCallback(Callback callback) {
        this.callback = callback;
    }
}
