package sg.bigo.sdk.antisdk;

import sg.bigo.sdk.exchangekey.CKNative;

/**
 * Runs CKNative.prepare() on its own thread, off the constructing thread.
 */
final class NativeCheckThread extends Thread {
    final AntiApi manager;

    NativeCheckThread(AntiApi manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        CKNative.prepare();
    }
}
