package com.ralsavo.component.fresco;

import com.facebook.common.logging.LoggingDelegate;
import com.ralsavo.util.SLog;

/**
 * Forwards each call to SLog with the tag prefixed by "fresco-", so library output can be filtered
 * apart from app logs.
 */
final class FrescoLogger implements LoggingDelegate {
    @Override
    public final void v(String str, String str2) {
        SLog.logVerbose("fresco-" + str, str2);
    }

    @Override // com.facebook.common.x.x
    public final void d(String str, String str2) {
        SLog.traceDebug("fresco-" + str, str2);
    }

    @Override // com.facebook.common.x.x
    public final void i(String str, String str2) {
        SLog.info("fresco-" + str, str2);
    }

    @Override // com.facebook.common.x.x
    public final void w(String str, String str2) {
        SLog.warn("fresco-" + str, str2);
    }

    @Override // com.facebook.common.x.x
    public final void w(String str, String str2, Throwable th) {
        SLog.warn("fresco-" + str, str2);
    }

    @Override // com.facebook.common.x.x
    public final void e(String str, String str2) {
        SLog.error("fresco-" + str, str2);
    }

    @Override // com.facebook.common.x.x
    public final void e(String str, String str2, Throwable th) {
        SLog.error("fresco-" + str, str2, th);
    }

    @Override // com.facebook.common.x.x
    public final void wtf(String str, String str2) {
        SLog.error("fresco-" + str, str2);
    }

    @Override // com.facebook.common.x.x
    public final void wtf(String str, String str2, Throwable th) {
        SLog.error("fresco-" + str, str2, th);
    }

    @Override // com.facebook.common.x.x
    public final boolean isLoggable(int level) {
        // Only level 4 and above is reported as loggable.
        return level >= 4;
    }

    @Override
    public final void setMinimumLoggingLevel(int level) {
    }

    @Override
    public final int getMinimumLoggingLevel() {
        return 4;
    }

    @Override
    public final void v(String str, String str2, Throwable th) {
        SLog.logVerbose("fresco-" + str, str2);
    }

    @Override
    public final void d(String str, String str2, Throwable th) {
        SLog.traceDebug("fresco-" + str, str2);
    }

    @Override
    public final void i(String str, String str2, Throwable th) {
        SLog.info("fresco-" + str, str2);
    }

    @Override
    public final void log(int priority, String str, String str2) {
        SLog.info("fresco-" + str, str2);
    }
}
