/*
 * Runnable that, when run, asks the token manager to check whether a failed upload should be
 * retried.
 */
package sg.bigo.sdk.push.token;

final class TokenSyncTask implements Runnable {

    final TokenManagerImpl manager;

    TokenSyncTask(TokenManagerImpl tokenManager) {
        manager = tokenManager;
    }

    @Override
    public final void run() {
        manager.checkRetryUpload();
    }
}
