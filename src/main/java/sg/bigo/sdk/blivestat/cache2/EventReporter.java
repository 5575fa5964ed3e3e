package sg.bigo.sdk.blivestat.cache2;

import android.content.Context;

import java.util.List;
import java.util.Map;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.config.StatisGlobalConfig;
import sg.bigo.sdk.blivestat.config2.StatCodes;
import sg.bigo.sdk.blivestat.info.basestat.BaseStaticsReporter;
import sg.bigo.sdk.blivestat.info.basestat.InfoFiller;
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.BigoDailyReport;
import sg.bigo.sdk.blivestat.info.basestat.proto.BigoInstall;
import sg.bigo.sdk.blivestat.info.basestat.proto.BigoLogin;
import sg.bigo.sdk.blivestat.info.basestat.proto.BigoRegister;
import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;
import sg.bigo.sdk.blivestat.info.cache.GeneralEventReporter;
import sg.bigo.sdk.blivestat.log.BLiveStatLog;
import sg.bigo.sdk.blivestat.sender.SenderRouter;
import sg.bigo.sdk.blivestat.utils.CommonParams;

/**
 * Reporter class for sending data through proper channel or holding it for proper sending later.
 */
public final class EventReporter {

    /**
     * Send info event through proper channel or hold it for later send
     *
     * @param generalReport reporter of the general channel
     * @param info event info to be sent
     * @param commFlag flag passed on to the reporter
     */
    public static void reportInfo(final GeneralEventReporter generalReport,
                                  final IInfo info, final int commFlag) {
        // A null info is dropped before it reaches either channel.
        if (info == null) return;
        final int uri = info.uri();
        byte[] encoded = null;

        // The sink channel runs first and does not depend on the tcp state.
        if (sinkPolicy.isEnabled() && generalReport != null) {
            GeneralEventReporter.sendInfo(info, commFlag);
        }

        if (tcpPolicy.isEnabled()) {
            if (generalReport != null) {
                // Encoding happens only when a generalReport is given, so without one nothing goes
                // out over tcp either.
                encoded = GeneralEventReporter.encodeInfo(info, commFlag);
            }
            if (encoded != null && encoded.length > 0) {
                // Before the tcp state is initialized, the encoded bytes are cached in StatCache.
                // After that, uris that are not allowed are dropped, not cached.
                if (TcpChannelState.InstanceHolder.instance.isUninitialized()) {
                    StatCache.getInstance().cacheData(encoded);
                } else {
                    if (TcpChannelState.InstanceHolder.instance.isUriAllowed(uri)) {
                        // Type 1 is the same packet type that TcpRetrySender resends.
                        SenderRouter.getSender(AppContext.getContext(), 2)
                            .reportBytes(1, encoded, 5, null);
                    }
                }
            }
        }
    }

    /**
     * Send event through proper channel or hold it for later send
     *
     * @param generalReport reporter of the general channel
     * @param event event name to be sent
     * @param params event parameters to be sent
     * @param encrypt does event require encryption
     * @param commFlag flag passed on to the reporter
     */
    public static void reportEvent(final GeneralEventReporter generalReport,
                                   final String event, final Map<String, String> params,
                                   final boolean encrypt, final int commFlag) {
        final int uri = StatCodes.packedD;
        if (sinkPolicy.isEnabled() && generalReport != null) {
            // The third argument is true here. reportEventNoCache passes false and has no encrypt
            // choice.
            generalReport.report(event, params, true, encrypt, commFlag);
        }

        if (tcpPolicy.isEnabled()) {
            if (TcpChannelState.InstanceHolder.instance.isUninitialized()) {
                StatCache.getInstance().cacheEvent(params, event);
            } else {
                CommonParams.addCommonParams(params);
                // The tcp sender's reportEvent takes no event data, so it gets one call per
                // reported event.
                SenderRouter.getSender(AppContext.getContext(), 2).reportEvent();
            }
        }
    }

    /**
     * Send event through proper channel or hold it for later send
     *
     * @param generalReport reporter of the general channel
     * @param event event name to be sent
     * @param params event parameters to be sent
     * @param commFlag flag passed on to the reporter
     */
    public static void reportEventNoCache(final GeneralEventReporter generalReport,
                                          final String event, final Map<String, String> params,
                                          final int commFlag) {
        final int uri = StatCodes.packedD;
        if (sinkPolicy.isEnabled() && generalReport != null) {
            generalReport.report(event, params, false, false, commFlag);
        }

        if (tcpPolicy.isEnabled()) {
            if (TcpChannelState.InstanceHolder.instance.isUninitialized()) {
                // Despite the method name, events are still cached while the tcp state is
                // uninitialized. Only the sink call passes false.
                StatCache.getInstance().cacheEvent(params, event);
            } else {
                CommonParams.addCommonParams(params);
                SenderRouter.getSender(AppContext.getContext(), 2).reportEvent();
            }
        }
    }

    /**
     * Send batch of events through proper channel or hold it for later send
     *
     * @param generalReport reporter of the general channel
     * @param events event names to be sent
     * @param paramList events parameters to be sent
     * @param commFlag flag passed on to the reporter
     */
    public static void reportEvents(final GeneralEventReporter generalReport, final String events,
                                    final List<Map<String, String>> paramList, final int commFlag) {
        final int uri = StatCodes.packedD;
        if (sinkPolicy.isEnabled() && generalReport != null) {
            generalReport.reportBatch(events, paramList, commFlag);
        }

        if (tcpPolicy.isEnabled()) {
            if (TcpChannelState.InstanceHolder.instance.isUninitialized()) {
                // Each map is cached under the same events string. A null paramList throws here.
                for (Map<String, String> params : paramList) {
                    StatCache.getInstance().cacheEvent(params, events);
                }
            } else {
                for (Map<String, String> params : paramList) {
                    CommonParams.addCommonParams(params);
                    // This makes one reportEvent call per parameter map, not one per batch.
                    SenderRouter.getSender(AppContext.getContext(), 2).reportEvent();
                }
            }
        }
    }

    /**
     * @param info BaseStaticsInfo implementation
     * @param encrypt true if you want encrypt the event info
     */
    private static void reportBaseInfo(BaseStaticsInfo info, final boolean encrypt) {
        // A null info is logged and dropped, and neither channel sees it.
        if (info == null) {
            BLiveStatLog.warn("BLiveStatisSDK", "reportBaseEvent info==null");
            return;
        }

        final int uri = StatCodes.packedD;
        // Unlike the other report methods, the sink path here does not depend on a reporter
        // argument.
        if (sinkPolicy.isEnabled()) {
            BaseStaticsReporter.getInstance().reportEvent(info, encrypt);
        }

        if (tcpPolicy.isEnabled()) {
            if (TcpChannelState.InstanceHolder.instance.isUninitialized()) {
                // Base infos are cached as objects rather than as encoded bytes.
                StatCache.getInstance().cacheInfo(info);
            } else {
                SenderRouter.getSender(AppContext.getContext(), 2).reportInfo();
            }
        }
    }

    public static void warnServerConfigUnsupported() {
        BLiveStatLog.warn("BLiveStatisSDK",
            "No tcp channel, can't not use updateServerConfig method");
    }

    /**
     * This registers TcpRetrySender on the http sender (route 1), so type 1 packets it hands back
     * are resent over tcp. With a null context, getSender returns the empty sender, which only
     * logs.
     */
    public static void initTcpChannel(Context context) {
        // tcp retry sender init
        SenderRouter.getSender(context, 1)
            .setResultCallback(new TcpRetrySender(context));
    }

    /**
     * These fields are private and assigned only here, so the tcp branches above stay off and the
     * sink stays on.
     */
    private static Policy tcpPolicy = new DisabledPolicy();
    private static Policy sinkPolicy = new EnabledPolicy();

    public static void reportBaseEventRollout(final Context context, final BaseStaticsInfo info,
                                              final boolean encrypt) {
        // A null context is logged and returns before any fill or report.
        if (context == null) {
            BLiveStatLog.warn("BLiveStatisSDK", "reportBaseEventRollout context==null");
            return;
        }

        // The info is filled with common fields before the report, so both channels get the filled
        // object.
        InfoFiller.fillBaseInfo(context, info, StatisGlobalConfig.getConfig());
        reportBaseInfo(info, encrypt);
    }

    /**
     * Send daily report through proper channel or hold it for later send
     *
     * @param event actual daily report info to be sent
     */
    public static void reportBaseEvent(BigoDailyReport event) {
        // All four reportBaseEvent overloads send with encryption on.
        reportBaseInfo(event, true);
    }

    /**
     * Send install report through proper channel or hold it for later send
     *
     * @param event actual install info to be sent
     */
    public static void reportBaseEvent(BigoInstall event) {
        reportBaseInfo(event, true);
    }

    /**
     * Send login event info through proper channel or hold it for later send
     *
     * @param event actual login event info to be sent
     */
    public static void reportBaseEvent(BigoLogin event) {
        reportBaseInfo(event, true);
    }

    /**
     * Send register event info through proper channel or hold it for later send
     *
     * @param event actual register event info to be sent
     */
    public static void reportBaseEvent(BigoRegister event) {
        reportBaseInfo(event, true);
    }

    private static final class EnabledPolicy implements Policy {
        @Override public boolean isEnabled() { return true; }
    }

    private static final class DisabledPolicy implements Policy {
        @Override public boolean isEnabled() { return false; }
    }
}
