package sg.bigo.common.text;

/**
 * One StringBuilder per thread, handed out empty for building a string.
 */
public final class StringBuilderCache {
    private static final ThreadLocal<StringBuilder> CACHE = new ThreadLocal<>();

    private StringBuilderCache() {
    }

    public static StringBuilder obtain() {
        StringBuilder builder = CACHE.get();
        if (builder == null) {
            builder = new StringBuilder();
            CACHE.set(builder);
        }
        builder.setLength(0);
        return builder;
    }
}
