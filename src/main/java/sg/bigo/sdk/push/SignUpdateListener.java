/*
 * Message callback that logs the message and asks the session to fetch the push token again; it
 * does not use the uid argument.
 */
package sg.bigo.sdk.push;

import sg.bigo.sdk.push.downstream2.Message;
import sg.bigo.sdk.push.downstream2.MessageCallback;

final class SignUpdateListener implements MessageCallback {

    final PushSession session;

    SignUpdateListener(PushSession session) {
        this.session = session;
    }

    @Override
    public final void onMessage(UidWrapper uid, Message proto) {
        PushManager2.logInfo("bigo-push", "sign update token, " + proto);
        this.session.retryGetToken();
    }

}
