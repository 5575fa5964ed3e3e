/*
 * Single-method callback that is handed one string, named token.
 */
package sg.bigo.sdk.push;

public interface MessageCallback {
    void onMessage(String token);
}
