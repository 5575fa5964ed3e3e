/*
 * Runnable that answers a Flutter result with a "native dio error" carrying the text of an
 * IOException thrown while reading a response body.
 */
package sg.bigo.dio;

import java.io.IOException;

final class ExceptionNotifier implements Runnable {
    final DioCallback callback;
    final IOException exception;

    ExceptionNotifier(DioCallback callback, IOException exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        callback.result.error("native dio error", exception.toString(), null);
    }
}
