package com.ralsavo.component.fresco;

import com.ralsavo.util.SLog;

/**
 * Forwards each call to SLog with the tag prefixed by "fresco-", so library output can be filtered
 * apart from app logs.
 */
final class FrescoLogger implements com.facebook.common.x.x {
    @Override // com.facebook.common.x.x
    public final void z(String str, String str2) {
        SLog.logVerbose("fresco-" + str, str2);
    }

    @Override // com.facebook.common.x.x
    public final void y(String str, String str2) {
        SLog.traceDebug("fresco-" + str, str2);
    }

    @Override // com.facebook.common.x.x
    public final void x(String str, String str2) {
        SLog.info("fresco-" + str, str2);
    }

    @Override // com.facebook.common.x.x
    public final void w(String str, String str2) {
        SLog.warn("fresco-" + str, str2);
    }

    @Override // com.facebook.common.x.x
    public final void z(String str, String str2, Throwable th) {
        SLog.warn("fresco-" + str, str2);
    }

    @Override // com.facebook.common.x.x
    public final void v(String str, String str2) {
        SLog.error("fresco-" + str, str2);
    }

    @Override // com.facebook.common.x.x
    public final void y(String str, String str2, Throwable th) {
        SLog.error("fresco-" + str, str2, th);
    }

    @Override // com.facebook.common.x.x
    public final void u(String str, String str2) {
        SLog.error("fresco-" + str, str2);
    }

    @Override // com.facebook.common.x.x
    public final void x(String str, String str2, Throwable th) {
        SLog.error("fresco-" + str, str2, th);
    }

    @Override // com.facebook.common.x.x
    public final boolean z(int level) {
        // Only level 4 and above is reported as loggable.
        return level >= 4;
    }
}
