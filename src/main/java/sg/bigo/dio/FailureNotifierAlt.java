/*
 * Reports a failed call seen by DioCallbackAlt as a "native dio error", using the exception's
 * toString as the message.
 */
package sg.bigo.dio;

import java.io.IOException;

final class FailureNotifierAlt implements Runnable {
    final DioCallbackAlt callback;
    final IOException exception;

    FailureNotifierAlt(DioCallbackAlt callback, IOException exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        callback.result.error("native dio error", exception.toString(), null);
    }
}
