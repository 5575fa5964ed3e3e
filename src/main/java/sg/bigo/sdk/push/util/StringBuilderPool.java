/*
 * Gives each thread one reusable StringBuilder, created with capacity 128 and emptied on every
 * obtain.
 */
package sg.bigo.sdk.push.util;

/**
 * Object pool for reusing {@link StringBuilder}.
 */

public final class StringBuilderPool {

    private static final ThreadLocal<StringBuilder> threadBuilder =
        new ThreadLocal<StringBuilder>();

    public static final StringBuilder obtain() {
        StringBuilder builder = threadBuilder.get();
        if (null == builder) {
            builder = new StringBuilder(128);
            threadBuilder.set(builder);
        }
        // The same instance comes back on the next call from this thread, so a caller must finish
        // with it before calling obtain again.
        builder.setLength(0);
        return builder;
    }
}
