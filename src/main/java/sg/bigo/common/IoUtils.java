package sg.bigo.common;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    /**
     * Closes quietly: a null stream is skipped and a failure to close is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
