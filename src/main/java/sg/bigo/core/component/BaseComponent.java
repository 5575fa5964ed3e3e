/*
 * Base for components whose setup runs once, lazily. initialize uses double-checked locking on a
 * volatile flag, so onInitialize runs at most once across threads, and isInitialized turns true
 * only after onInitialize has returned.
 */
package sg.bigo.core.component;

import android.content.Context;

import sg.bigo.common.NonNullUtils;

public abstract class BaseComponent<T extends BaseConfig> implements Component {

    protected Context context;
    /**
     * Set only by the two-argument constructor; it stays null after the one-argument one.
     */
    protected T delegate;

    private volatile boolean initialized = false;

    public BaseComponent(Context context) {
        NonNullUtils.requireNonNull(context);
        this.context = context;
    }

    public BaseComponent(Context context, T delegate) {
        NonNullUtils.requireNonNull(context);
        NonNullUtils.requireNonNull(delegate);
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public final boolean isInitialized() {
        return initialized;
    }

    @Override
    public final void initialize() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    onInitialize();
                    // The flag is set after onInitialize, so if onInitialize throws, the flag
                    // stays false and a later call retries.
                    initialized = true;
                }
            }
        }
    }

    protected abstract void onInitialize();
}
