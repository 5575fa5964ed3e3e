/*
 * Receives the int result code of a visitor-token removal request.
 */
package sg.bigo.sdk.push.token;

public interface RemoveResultCallback {
    void onRemoveError(int code);

    void onRemoveSuccess(int code);
}
