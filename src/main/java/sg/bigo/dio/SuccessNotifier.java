/*
 * Runnable that hands the response map built by DioCallback (stream, statusCode, headers) to the
 * Flutter result as a success.
 */
package sg.bigo.dio;

import java.util.HashMap;

final class SuccessNotifier implements Runnable {
    final DioCallback callback;
    final HashMap response;

    SuccessNotifier(DioCallback callback, HashMap response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        this.callback.result.success(response);
    }
}
