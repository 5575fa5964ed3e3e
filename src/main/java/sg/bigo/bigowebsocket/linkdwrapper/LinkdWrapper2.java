/*
 * Bundles the Android Context, login config and a NetworkChangeReceiver for one connection
 * wrapper; the nested Builder checks the Context and passes itself to the private constructor,
 * which copies both values and creates the receiver from that Context.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import android.content.Context;

public final class LinkdWrapper2 {
    private Context context;
    private NetworkChangeReceiver networkReceiver;
    private LoginConfig config;

    private LinkdWrapper2(Builder builder) {
        this.config = builder.config;
        this.context = builder.context;
        this.networkReceiver = new NetworkChangeReceiver(context);
    }

    public static final class Builder {
        private LoginConfig config;
        private Context context;

        /**
         * Throws when context is null; config is not checked and may be null.
         */
        public LinkdWrapper2 build(Context context, LoginConfig config) {
            if (context == null) {
                throw new RuntimeException("need set Context");
            }
            this.context = context;
            this.config = config;
            return new LinkdWrapper2(this);
        }
    }

    public LoginConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

    public NetworkChangeReceiver getNetworkReceiver() {
        return networkReceiver;
    }

}
