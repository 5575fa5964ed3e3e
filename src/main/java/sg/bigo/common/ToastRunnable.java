package sg.bigo.common;

import android.widget.Toast;

/**
 * Shows one short toast with the given text; run on the main thread.
 */
final class ToastRunnable implements Runnable {
    private final CharSequence content;

    ToastRunnable(CharSequence content) {
        this.content = content;
    }

    @Override
    public void run() {
        Toast.makeText(AppContext.getContext(), content, Toast.LENGTH_SHORT).show();
    }
}
