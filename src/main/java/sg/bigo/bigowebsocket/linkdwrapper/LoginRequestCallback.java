/*
 * Task that wraps the FlagsMessage heartbeat built by LoginRequestFactory; both the reply and a
 * timeout are ignored.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import sg.bigo.bigowebsocket.linkdwrapper.v.RequestTask;
import sg.bigo.svcapi.IProtocol;

final class LoginRequestCallback extends RequestTask<sg.bigo.bigowebsocket.linkdwrapper.protocol.FlagsMessage> {
    LoginRequestCallback(LoginRequestFactory requestFactory, IProtocol request) {
        super(request);
        this.owner = requestFactory;
    }

    @Override
    public final void onSuccess(sg.bigo.bigowebsocket.linkdwrapper.protocol.FlagsMessage flagsMessage) {
    }

    @Override
    public final void onTimeout() {
    }

    final LoginRequestFactory owner;
}
