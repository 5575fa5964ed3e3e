/*
 * Runnable that registers the session's push channels where PushManager2.isPushSupported is true;
 * elsewhere it only logs.
 */
package sg.bigo.sdk.push;

final class RegisterTask implements Runnable {

    final PushSession session;

    RegisterTask(PushSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        if (PushManager2.isPushSupported()) {
            PushSession.registerPushChannels(this.session);
        } else {
            PushManager2.logInfo("bigo-push", "push register, is not ui process, do nth.");
        }
    }

}
