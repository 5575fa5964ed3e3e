/*
 * Handles the reply to the SessionRequest login: it turns the status held in the response's count
 * field into a result_code bundle and sends the bundle to the listener.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import android.os.Bundle;

import sg.bigo.bigowebsocket.linkdwrapper.protocol.StatsResponse;
import sg.bigo.bigowebsocket.linkdwrapper.v.RequestTask;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.log.LogFacade;

final class LinkdLoginCallback extends RequestTask<StatsResponse> {
    LinkdLoginCallback(Linkd64Wrapper owner, IProtocol request,
             int timeOutSeconds, BaseLinkdWrapper.LoginResultListener resultListener) {
        super(request, timeOutSeconds);
        this.owner = owner;
        this.resultListener = resultListener;
    }

    @Override
    public final void onTimeout() {
        // Result code 13 is used only for a timeout; none of the reply branches produce it.
        LogFacade.info("bigo-websocket", "Linkd64Wrapper login timeout");
        Bundle resultBundle = new Bundle();
        resultBundle.putInt("result_code", 13);
        if (resultListener != null) {
            resultListener.onResult(resultBundle);
        }
    }

    @Override
    public final void onSuccess(StatsResponse statsResponse) {
        int errorCode;
        StatsResponse response = statsResponse;
        Bundle resultBundle = new Bundle();
        // Mapping: 200 gives 0 and adds client_ip and service_timestamp; 526 to 528 give 21 to 23;
        // 530 gives 24 and 531 gives 25; 453 and 532 are passed through unchanged; anything else
        // gives 16. Only 0 makes LoginResultRecorder store a session.
        if (response.count == 200) {
            errorCode = 0;
            resultBundle.putInt("client_ip", response.reserved3);
            resultBundle.putInt("service_timestamp", response.reserved2);
        } else if (response.count == 527) {
            errorCode = 22;
        } else if (response.count == 530) {
            errorCode = 24;
        } else if (response.count == 531) {
            errorCode = 25;
        } else if (response.count == 526) {
            errorCode = 21;
        } else if (response.count == 528) {
            errorCode = 23;
        } else if (response.count == 453) {
            errorCode = 453;
        } else if (response.count == 532) {
            errorCode = 532;
        } else {
            errorCode = 16;
        }
        LogFacade.info("bigo-websocket", "Linkd64Operator login response. res coed:" + errorCode);
        resultBundle.putInt("result_code", errorCode);
        // A null listener means the result is only logged.
        if (this.resultListener != null) {
            this.resultListener.onResult(resultBundle);
        }
    }

    final Linkd64Wrapper owner;
    final BaseLinkdWrapper.LoginResultListener resultListener;
}
