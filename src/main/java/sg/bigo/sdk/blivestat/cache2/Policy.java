package sg.bigo.sdk.blivestat.cache2;

/**
 * Switch deciding whether a reporting channel is used
 */
public interface Policy {
    /**
     * If method returns <code>true</code> then the channel is used
     */
    boolean isEnabled();
}
