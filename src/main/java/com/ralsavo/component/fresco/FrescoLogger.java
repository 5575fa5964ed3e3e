/*
 * Routes Fresco's FLog output into SLog, prefixing every tag with "fresco-". Levels follow
 * android.util.Log numbering, so a fixed minimum of 4 lets only INFO and above pass isLoggable,
 * and the setter is ignored.
 */
package com.ralsavo.component.fresco;

import com.facebook.common.logging.LoggingDelegate;
import com.ralsavo.util.SLog;

final class FrescoLogger implements LoggingDelegate {
    @Override
    public final void v(String tag, String msg) {
        SLog.logVerbose("fresco-" + tag, msg);
    }

    @Override // com.facebook.common.x.x
    public final void d(String tag, String msg) {
        SLog.traceDebug("fresco-" + tag, msg);
    }

    @Override // com.facebook.common.x.x
    public final void i(String tag, String msg) {
        SLog.info("fresco-" + tag, msg);
    }

    @Override // com.facebook.common.x.x
    public final void w(String tag, String msg) {
        SLog.warn("fresco-" + tag, msg);
    }

    @Override // com.facebook.common.x.x
    public final void w(String tag, String msg, Throwable throwable) {
        // The throwable is dropped here, as in the three-argument v, d and i; only e and wtf pass
        // it on to SLog.
        SLog.warn("fresco-" + tag, msg);
    }

    @Override // com.facebook.common.x.x
    public final void e(String tag, String msg) {
        SLog.error("fresco-" + tag, msg);
    }

    @Override // com.facebook.common.x.x
    public final void e(String tag, String msg, Throwable throwable) {
        SLog.error("fresco-" + tag, msg, throwable);
    }

    @Override // com.facebook.common.x.x
    public final void wtf(String tag, String msg) {
        // SLog has no separate level for wtf, so it is reported as an error.
        SLog.error("fresco-" + tag, msg);
    }

    @Override // com.facebook.common.x.x
    public final void wtf(String tag, String msg, Throwable throwable) {
        SLog.error("fresco-" + tag, msg, throwable);
    }

    @Override // com.facebook.common.x.x
    public final boolean isLoggable(int level) {
        // 4 is android.util.Log.INFO. For example, DEBUG (3) returns false and WARN (5) returns
        // true.
        return level >= 4;
    }

    /**
     * Ignored, so the minimum stays 4 whatever level the library asks for.
     */
    @Override
    public final void setMinimumLoggingLevel(int level) {
    }

    @Override
    public final int getMinimumLoggingLevel() {
        return 4;
    }

    @Override
    public final void v(String tag, String msg, Throwable throwable) {
        SLog.logVerbose("fresco-" + tag, msg);
    }

    @Override
    public final void d(String tag, String msg, Throwable throwable) {
        SLog.traceDebug("fresco-" + tag, msg);
    }

    @Override
    public final void i(String tag, String msg, Throwable throwable) {
        SLog.info("fresco-" + tag, msg);
    }

    @Override
    public final void log(int priority, String tag, String msg) {
        // priority is not used: every message through this entry point is logged at info level.
        SLog.info("fresco-" + tag, msg);
    }
}
