/*
 * Encodes BaseStaticsInfo records with the encoder from ProtoFactory.getProto(1) and hands the
 * bytes to the sender that SenderRouter picks for the application context. It is a lazily created
 * singleton, and once disable is called every later reportEvent is dropped.
 */
package sg.bigo.sdk.blivestat.info.basestat;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;
import sg.bigo.sdk.blivestat.info.cache.PayloadEncoder;
import sg.bigo.sdk.blivestat.info.cache.ProtoFactory;
import sg.bigo.sdk.blivestat.log.DebugLog;
import sg.bigo.sdk.blivestat.sender.SenderRouter;

public class BaseStaticsReporter {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile BaseStaticsReporter mInstance = null;
    private boolean disabled = false;
    private PayloadEncoder sender = ProtoFactory.getProto(1);

    private BaseStaticsReporter() {
    }

    public static BaseStaticsReporter getInstance() {
        if (mInstance == null) {
            synchronized (BaseStaticsReporter.class) {
                if (mInstance == null) {
                    mInstance = new BaseStaticsReporter();
                }
            }
        }
        return mInstance;
    }

    public final void disable() {
        // No method here clears this flag again.
        this.disabled = true;
    }

    public final void reportEvent(BaseStaticsInfo staticsInfo, boolean isImmediate) {
        // 5 for a normal report and 10 when isImmediate is true; passed to reportBytes as its send
        // type.
        int sendType = 5;
        if (this.disabled) {
            DebugLog.log("BaseStaticsApi reportEvent but disabled");
            return;
        }
        // staticsInfo must be non-null, since getClass() is called on it before encoding.
        DebugLog.log("ReportEvent -> " + staticsInfo.getClass().getSimpleName() + ", " + staticsInfo);
        if (isImmediate) {
            sendType = 10;
        }
        SenderRouter.getSender(AppContext.getContext(), 1).reportBytes(1, this.sender.encodeStatics(staticsInfo), sendType, null);
    }
}
