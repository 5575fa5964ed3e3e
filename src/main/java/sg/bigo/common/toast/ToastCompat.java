package sg.bigo.common.toast;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import sg.bigo.common.AppContext;
import sg.bigo.common.ThreadUtils;

/**
 * Shows toasts where the system drops them: with the app's notifications switched off, Android
 * refuses the app's toasts. Such a toast's view is laid over the resumed activity's window for the
 * toast's duration instead.
 */
public final class ToastCompat {
    private static final long SHORT_DURATION_MS = 2000L;
    private static final long LONG_DURATION_MS = 3500L;

    public static boolean canShowSystemToast() {
        return NotificationManagerCompat.from(AppContext.getContext()).areNotificationsEnabled();
    }

    /**
     * Call on the main thread. Without a live activity the toast goes to the system as it is.
     */
    public static void show(Toast toast) {
        Activity activity = AppContext.getCurrentActivity();
        View view = toast.getView();
        if (activity == null || activity.isFinishing() || view == null || view.getParent() != null) {
            toast.show();
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.gravity = toast.getGravity();
        params.x = toast.getXOffset();
        params.y = toast.getYOffset();
        WindowManager windowManager = activity.getWindowManager();
        windowManager.addView(view, params);
        long duration = toast.getDuration() == Toast.LENGTH_LONG ? LONG_DURATION_MS : SHORT_DURATION_MS;
        ThreadUtils.postDelayed(() -> {
            if (view.getParent() != null) {
                windowManager.removeViewImmediate(view);
            }
        }, duration);
    }
}
