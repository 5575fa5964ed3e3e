/*
 * Collects crash settings into the CrashConfig2 instance and then installs the handlers. Creating
 * the Builder first registers the application through ActivityState.init, which init later reads
 * back through ActivityState.getApplication when installing the native handler.
 */
package sg.bigo.framework.crash;

import android.app.Application;

import sg.bigo.crashreporter.base.ActivityEventTracker;
import sg.bigo.crashreporter.base.ActivityState;
import sg.bigo.crashreporter.upload.CrashConfig;
import sg.bigo.crashreporter.upload.CrashConfig2;

public final class CrashSdk {
    public static void init(CrashConfig2 config) {
        // Fails fast with an IllegalArgumentException naming the first key in sdkKeys that
        // isMissing reports.
        for (String key : CrashConfig2.sdkKeys) {
            if (CrashConfig2.isMissing(key)) {
                throw new IllegalArgumentException(key + " is null");
            }
        }
        ActivityEventTracker.init();
        // Both the native handler and, through it, the Java uncaught-exception handler are
        // installed only when native crashes are enabled.
        if (CrashConfig.nativeCrashEnabled) {
            NativeCrashHandler.init(ActivityState.getApplication(), config.getCallback());
        }
    }

    public static final class Builder {
        private final CrashConfig2 reporter;

        public Builder(Application application) {
            ActivityState.init(application);
            this.reporter = CrashConfig2.getInstance();
        }

        public final Builder put(String name, Object value) {
            this.reporter.putExtra(name, value);
            return this;
        }

        public final Builder setTime(long timestamp) {
            this.reporter.setTimestamp(timestamp);
            return this;
        }

        public final Builder setListener(CrashConfig2.ReportCallback listener) {
            this.reporter.setCallback(listener);
            return this;
        }

        /**
         * Returns the instance from CrashConfig2.getInstance that every setter above changed.
         */
        public final CrashConfig2 build() {
            return this.reporter;
        }
    }
}
