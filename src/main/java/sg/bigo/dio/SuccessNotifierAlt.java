/*
 * Delivers the map built by DioCallbackAlt to the Flutter result as a success when run.
 */
package sg.bigo.dio;

import java.util.HashMap;

final class SuccessNotifierAlt implements Runnable {
    final DioCallbackAlt callback;
    final HashMap response;

    SuccessNotifierAlt(DioCallbackAlt callback, HashMap response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        this.callback.result.success(response);
    }
}
