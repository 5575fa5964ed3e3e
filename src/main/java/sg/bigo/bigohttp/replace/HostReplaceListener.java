/*
 * Callback that receives the original and the rewritten URL after a host replacement.
 */
package sg.bigo.bigohttp.replace;

public interface HostReplaceListener {
    void onHostReplaced(String originalUrl, String replacedUrl);
}
