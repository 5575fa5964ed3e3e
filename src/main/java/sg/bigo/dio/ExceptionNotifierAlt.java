/*
 * Main-thread Runnable that answers DioCallbackAlt's Flutter result with a "native dio error"
 * built from an IOException raised while reading the body.
 */
package sg.bigo.dio;

import java.io.IOException;

final class ExceptionNotifierAlt implements Runnable {
    final DioCallbackAlt callback;
    final IOException exception;

    ExceptionNotifierAlt(DioCallbackAlt callback, IOException exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        callback.result.error("native dio error", exception.toString(), null);
    }
}
