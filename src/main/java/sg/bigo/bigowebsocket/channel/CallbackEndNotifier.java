/*
 * Runs one ResponseCallback's onCallbackEnd with a parsed response; ReceiveTask posts one of these
 * for each callback that parsed a packet.
 */
package sg.bigo.bigowebsocket.channel;

final class CallbackEndNotifier implements Runnable {
    final RequestManager manager;
    final ResponseCallback callback;
    final int resultCode;
    final Response response;

    CallbackEndNotifier(RequestManager manager, ResponseCallback callback, Response response) {
        this.manager = manager;
        this.callback = callback;
        // The result code is fixed to success, because only parsed responses reach this task.
        this.resultCode = ResponseCallback.RET_RES_SUCCESS;
        this.response = response;
    }

    @Override
    public final void run() {
        callback.onCallbackEnd(resultCode, response);
    }
}
