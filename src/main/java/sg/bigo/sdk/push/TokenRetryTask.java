/*
 * Token retry step: it increments the session's retry counter, resets stored preferences, then
 * registers push channels again.
 */
package sg.bigo.sdk.push;

final class TokenRetryTask implements Runnable {
    final PushSession owner;

    TokenRetryTask(PushSession session) {
        this.owner = session;
    }

    @Override
    public final void run() {
        this.owner.tokenRetryCount ++;
        PushSession.resetPreferences();
        PushSession.registerPushChannels(owner);
    }

}
