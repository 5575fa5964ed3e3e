/*
 * A 1x1 marker view. On its first dispatchDraw after a listener is set, it calls that listener
 * once and then clears it, so each setLastDrawListener call fires at most once.
 */
package sg.bigo.apm.plugins.boot;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class BootTagView extends View {

    public interface LastDrawListener {
        void onLastDraw();
    }

    private LastDrawListener lastDrawListener;

    public BootTagView(Context context) {
        super(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The listener is read into a local and cleared after the call.
        LastDrawListener listener = lastDrawListener;
        if (listener != null) {
            listener.onLastDraw();
            lastDrawListener = null;
        }
    }

    public void setLastDrawListener(LastDrawListener lastDrawListener) {
        this.lastDrawListener = lastDrawListener;
    }
}
