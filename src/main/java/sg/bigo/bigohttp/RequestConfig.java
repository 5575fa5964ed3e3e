/*
 * Per-builder flags read by BigoHttp.createBuilder. Every flag starts true and the builder can
 * only switch off sni, log, stat, dns, fallback, ipv6 and compression, so the other flags and the
 * null host keep their initial values.
 */
package sg.bigo.bigohttp;

public final class RequestConfig {
    private String host = null;
    private boolean cacheEnabled = true;
    private boolean sniEnabled = true;
    private boolean dnsEnabled = true;
    private boolean logEnabled = true;
    private boolean statEnabled = true;
    private boolean retryEnabled = true;
    private boolean httpsRedirect = true;
    private boolean fallbackEnabled = true;
    private boolean ipv6Enabled = true;
    private boolean compressionEnabled = true;
    private boolean traceEnabled = true;

    public final String getHost() {
        return this.host;
    }

    public final boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public final boolean isSniEnabled() {
        return this.sniEnabled;
    }

    public final boolean isDnsEnabled() {
        return this.dnsEnabled;
    }

    public final boolean isLogEnabled() {
        return this.logEnabled;
    }

    public final boolean isStatEnabled() {
        return this.statEnabled;
    }

    public final boolean isRetryEnabled() {
        return this.retryEnabled;
    }

    public final boolean isHttpsRedirect() {
        return this.httpsRedirect;
    }

    public final boolean isFallbackEnabled() {
        return this.fallbackEnabled;
    }

    public final boolean isIpv6Enabled() {
        return this.ipv6Enabled;
    }

    public final boolean isCompressionEnabled() {
        return this.compressionEnabled;
    }

    public final boolean isTraceEnabled() {
        return this.traceEnabled;
    }

    public static final class RequestConfigBuilder {
        /**
         * build returns this same instance, so later builder calls still change it.
         */
        RequestConfig config = new RequestConfig();

        public final RequestConfig build() {
            return this.config;
        }

        public final RequestConfigBuilder disableSni() {
            this.config.sniEnabled = false;
            return this;
        }

        /**
         * In createBuilder this drops the TokenInterceptor and makes shouldBypassCache true, so
         * RetryInterceptor depends only on the fallback flag and a traffic listener.
         */
        public final RequestConfigBuilder disableLog() {
            this.config.logEnabled = false;
            return this;
        }

        public final RequestConfigBuilder disableStat() {
            this.config.statEnabled = false;
            return this;
        }

        public final RequestConfigBuilder disableDns() {
            this.config.dnsEnabled = false;
            return this;
        }

        public final RequestConfigBuilder disableFallback() {
            this.config.fallbackEnabled = false;
            return this;
        }

        /**
         * Drops the LinkdChannelHookInterceptor.
         */
        public final RequestConfigBuilder disableIpv6() {
            this.config.ipv6Enabled = false;
            return this;
        }

        /**
         * Drops both HttpStatInterceptor and IpRecordInterceptor.
         */
        public final RequestConfigBuilder disableCompression() {
            this.config.compressionEnabled = false;
            return this;
        }
    }
}
