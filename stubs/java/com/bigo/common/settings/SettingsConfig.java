package com.bigo.common.settings;

import android.content.Context;

import com.bigo.common.settings.api.SettingsRequestService;

/* Stand-in for the Bigo settings SDK (com.bigo.common.settings, served by no registry here): how the manager fetches: the settings server URLs, the fetcher, and the update interval. */
public final class SettingsConfig {
    final Context context;
    final RequestConfig requestConfig;
    final SettingsRequestService requestService;
    final boolean autoUpdate;
    final long updateInterval;

    private SettingsConfig(Builder b) {
        context = b.context;
        requestConfig = b.requestConfig;
        requestService = b.requestService;
        autoUpdate = b.autoUpdate;
        updateInterval = b.updateInterval;
    }

    /** The settings server: the release URL, or the test URL when the test env is on. */
    public static final class RequestConfig {
        private boolean testEnv;
        private String testUrl;
        private String releaseUrl;

        public boolean isTestEnv() {
            return testEnv;
        }

        public void setTestEnv(boolean testEnv) {
            this.testEnv = testEnv;
        }

        public String getTestUrl() {
            return testUrl;
        }

        public void setTestUrl(String testUrl) {
            this.testUrl = testUrl;
        }

        public String getReleaseUrl() {
            return releaseUrl;
        }

        public void setReleaseUrl(String releaseUrl) {
            this.releaseUrl = releaseUrl;
        }

        String url() {
            return testEnv ? testUrl : releaseUrl;
        }
    }

    public static final class Builder {
        private Context context;
        private RequestConfig requestConfig = new RequestConfig();
        private SettingsRequestService requestService;
        private boolean autoUpdate;
        private long updateInterval;

        public Builder context(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder requestConfig(RequestConfig requestConfig) {
            this.requestConfig = requestConfig;
            return this;
        }

        public Builder autoUpdate() {
            this.autoUpdate = true;
            return this;
        }

        public Builder updateInterval(long millis) {
            this.updateInterval = millis;
            return this;
        }

        public Builder requestService(SettingsRequestService requestService) {
            this.requestService = requestService;
            return this;
        }

        public SettingsConfig build() {
            return new SettingsConfig(this);
        }
    }
}
