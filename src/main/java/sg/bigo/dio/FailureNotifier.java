/*
 * Runnable that reports a failed OkHttp call to the Flutter result as a "native dio error" whose
 * message is the exception's toString text.
 */
package sg.bigo.dio;

import java.io.IOException;

final class FailureNotifier implements Runnable {
    final DioCallback callback;
    final IOException exception;

    FailureNotifier(DioCallback callback, IOException exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        callback.result.error("native dio error", exception.toString(), null);
    }
}
