/*
 * Base for a switchable awake behavior: subclasses decide in onEnableChanged which state they
 * actually reach and turn config text into a Bundle in parseOptions, while applyEnable records the
 * outcome under a lock for isEnabled.
 */
package sg.bigo.alive.awake.core;

import android.os.Bundle;

public abstract class AwakeStrategy {

    /**
     * Private and fixed, so every strategy reports type 16 and all share one map key.
     */
    private final int type =
            16;

    public final int getType() {
        return type;
    }

    public abstract boolean onEnableChanged(boolean enable, Bundle options);

    public abstract Bundle parseOptions(final String options);

    private boolean enabled;
    private final Object stateLock = new Object();

    /**
     * The stored state is the hook's return value, not the request, so enable=true with a hook
     * returning false leaves the strategy disabled.
     */
    final void applyEnable(boolean enable, Bundle options) {
        final boolean actual = onEnableChanged(enable, options);

        synchronized (this.stateLock) {
            this.enabled = actual;
            AwakeSdk.instance()
                    .logInfo("BigoAwakeSDK",
                            this.getClass().getSimpleName() + ", type=" + this.type +
                                    ", set enable=" + enable +
                                    ", actual enable=" + this.enabled +
                                    ", options=" + options);
        }
    }

    protected final boolean isEnabled() {
        synchronized (this.stateLock) {
            return this.enabled;
        }
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "=" +
                "enable:" + this.enabled + "," +
                "";
    }
}
