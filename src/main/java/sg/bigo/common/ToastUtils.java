/*
 * Both methods wrap the text in a ToastRunnable and pass it to ThreadUtils.runOnMainThread.
 */
package sg.bigo.common;

public final class ToastUtils {

    public static final void showToast(final CharSequence content) {
        showToastOnMainThread(content);
    }

    public static final void showToastOnMainThread(final CharSequence content) {

        final ToastRunnable job = new ToastRunnable(content);
        ThreadUtils.runOnMainThread(job);
    }
}
