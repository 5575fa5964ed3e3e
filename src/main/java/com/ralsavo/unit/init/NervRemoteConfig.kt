package com.ralsavo.unit.init

/**
 * Remote-config holder for NervUnit (ratio / cache / connection-pool thresholds).
 * The field names are the JSON keys Gson reads.
 */
internal class NervRemoteConfig {
    /**
     * Field initializers give the defaults when the JSON omits a key. Each getter also maps zero
     * or a negative value back to its default.
     */
    private var z = 0.5
    private var y = 0x3200000L                       // ~50 MB
    private var x = 50L * 1024L * 1024L * 4L         // 200 MB
    private var w = 7L * 24L * 3600L                 // 7 days
    private var v = 5
    private var u = 90
    private var a = 10

    /**
     * Example: a ratio of -1 reads as 1.0, so the cache limit is not scaled down.
     */
    fun getRatio(): Double = if (z <= 0) 1.0 else z
    fun getMaxCacheBytes(): Long = if (y <= 0) 0x3200000L else y
    fun getMinRemainBytes(): Long = if (x <= 0) 50L * 1024L * 1024L * 4L else x
    fun getExpireIntervalSec(): Long = if (w <= 0) 7L * 24L * 3600L else w
    fun getMaxConnections(): Int = if (v <= 0) 5 else v
    fun getIdleTimeoutSec(): Int = if (u <= 0) 90 else u
    fun getKeepAliveCount(): Int = if (a <= 0) 10 else a
}
