/*
 * Holds three pool limits for one channel, fixed in the constructor, and renders them in toString
 * as name=value pairs.
 */
package sg.bigo.nerv;

/**
 * Connection pool limits of one channel (Nerv.configConnectionPool).
 */
public final class ConnectionPoolConfig {
    final int mMaxConnections;
    final int mIdleTimeoutSec;
    final int mKeepAliveCount;

    public ConnectionPoolConfig(int maxConnections, int idleTimeoutSec, int keepAliveCount) {
        this.mMaxConnections = maxConnections;
        this.mIdleTimeoutSec = idleTimeoutSec;
        this.mKeepAliveCount = keepAliveCount;
    }

    @Override
    public String toString() {
        // Field names appear as written, for example
        // ConnectionPoolConfig{mMaxConnections=8,mIdleTimeoutSec=30,mKeepAliveCount=2}.
        return "ConnectionPoolConfig{mMaxConnections=" + mMaxConnections + ",mIdleTimeoutSec=" + mIdleTimeoutSec
                + ",mKeepAliveCount=" + mKeepAliveCount + "}";
    }
}
