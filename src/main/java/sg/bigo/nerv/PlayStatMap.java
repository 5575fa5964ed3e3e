/*
 * Holds a session id together with a string-keyed map of PlayStat values. getStats returns the
 * stored map itself rather than a copy, so callers share and can change it.
 */
package sg.bigo.nerv;

import java.util.HashMap;

import javax.annotation.Nonnull;

public final class PlayStatMap {
    final int mSessionid;
    final HashMap<String, PlayStat> mStats;

    public PlayStatMap(int sessionid, @Nonnull HashMap<String, PlayStat> stats) {
        this.mSessionid = sessionid;
        this.mStats = stats;
    }

    public final int getSessionid() {
        return this.mSessionid;
    }

    @Nonnull
    public final HashMap<String, PlayStat> getStats() {
        return this.mStats;
    }

    @Override
    public final String toString() {
        return "PlayStatMap{mSessionid=" + this.mSessionid + ",mStats=" + this.mStats + "}";
    }
}
