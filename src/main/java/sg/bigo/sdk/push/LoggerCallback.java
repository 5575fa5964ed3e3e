/*
 * Callback contract that accepts a downstream Message through setCallback.
 */
package sg.bigo.sdk.push;

import sg.bigo.sdk.push.downstream2.Message;

public interface LoggerCallback {

    public void setCallback(Message message);
}
