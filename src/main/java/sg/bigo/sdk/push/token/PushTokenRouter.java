/*
 * A process-wide entry point that forwards every token call to one TokenManagerImpl, created
 * together with the eagerly built singleton. As a MessageCallback it treats each incoming message
 * as a new token, saving it and triggering an upload.
 */
package sg.bigo.sdk.push.token;

import sg.bigo.sdk.push.MessageCallback;
import sg.bigo.sdk.push.PushManager2;

public final class PushTokenRouter implements MessageCallback {
    private static PushTokenRouter instance = new PushTokenRouter();
    private TokenManager tokenManager;

    public static PushTokenRouter getInstance() {
        return instance;
    }

    private PushTokenRouter() {
        this.tokenManager = new TokenManagerImpl();
    }

    public final void saveAndUploadToken(String token) {
        this.tokenManager.saveAndUploadToken(token);
    }

    /**
     * Synchronized on the router, so a retry check and a visitor-token removal made through it
     * never overlap.
     */
    public final synchronized void checkRetryUpload() {
        this.tokenManager.checkRetryUpload();
    }

    final synchronized void removeCurrentVisitorTokens() {
        this.tokenManager.removeCurrentVisitorTokens();
    }

    public final void setUploader(TokenUploadService uploader) {
        this.tokenManager.setUploader(uploader);
    }

    public final int getSelectType() {
        return this.tokenManager.getSelectType();
    }

    public final void clearUploadTokens() {
        this.tokenManager.clearUploadTokens();
    }

    @Override
    public final void onMessage(String token) {
        PushManager2.logDebug("bigo-push", "onToken, type=1, token=" + token);
        saveAndUploadToken(token);
    }
}
