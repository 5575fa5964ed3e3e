package sg.bigo.sdk.blivestat.info.cache;

import sg.bigo.sdk.blivestat.info.pb.PbInfoEncoder;
import sg.bigo.sdk.blivestat.info.stats.StatsEncoder;

/**
 * Maps an id to its encoder singleton: 1 gives StatsEncoder, 2 gives PbInfoEncoder, and any other
 * id gives null.
 */
public final class ProtoFactory {
    public static PayloadEncoder getProto(int sglId) {
        if (sglId == 1) {
            return StatsEncoder.getInstance();
        }
        if (sglId != 2) {
            return null;
        }
        return PbInfoEncoder.getInstance();
    }
}
