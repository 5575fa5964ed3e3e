/*
 * Static slot for the config stored by BigoHttp.init, written only from this package. isEnabled
 * reports true while nothing is stored.
 */
package sg.bigo.bigohttp;

public final class ClientHolder {
    private static ClientConfig client;

    static void setClient(ClientConfig c) {
        client = c;
    }

    static boolean hasClient() {
        return client != null;
    }

    public static ClientConfig getClient() {
        return client;
    }

    public static boolean isEnabled() {
        ClientConfig c = client;
        if (c == null) {
            return true;
        }
        return c.isEnabled();
    }

    // Always 0; the resolver is only looked up.
    public static int getRetryCount() {
        ClientConfig c = client;
        if (c == null) {
            return 0;
        }
        if (c.getDnsResolver() == null) {
            return 0;
        }
        c.getDnsResolver();
        return 0;
    }
}
