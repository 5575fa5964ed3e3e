/*
 * Single-method listener that receives each dispatched Message together with the current user's
 * UidWrapper.
 */
package sg.bigo.sdk.push.downstream2;

import sg.bigo.sdk.push.UidWrapper;

public interface MessageCallback {
    void onMessage(UidWrapper uidWrapper, Message message);
}
