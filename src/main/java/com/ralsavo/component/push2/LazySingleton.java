/*
 * Builds and caches one value per holder, with get and create serialized on the holder's monitor.
 */
package com.ralsavo.component.push2;

public abstract class LazySingleton<T> {
    private T value;

    public final T get() {
        synchronized (this) {
            // If create returns null, the next get calls it again.
            if (value == null) {
                value = create();
            }
            return value;
        }
    }

    protected abstract T create();

}
