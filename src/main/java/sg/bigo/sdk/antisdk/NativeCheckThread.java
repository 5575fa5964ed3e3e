package sg.bigo.sdk.antisdk;

import sg.bigo.sdk.exchangekey.CKNative;

/**
 * Runs CKNative.y() on its own thread, off the constructing thread.
 */
final class NativeCheckThread extends Thread {
    final AntiSdkManager manager;

    NativeCheckThread(AntiSdkManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        CKNative.y();
    }
}
