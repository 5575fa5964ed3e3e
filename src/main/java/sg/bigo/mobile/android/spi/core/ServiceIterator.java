/*
 * Walks a service's implementations by position through ServiceRegistry: positions below
 * countServices are built-ins, and later ones are registered providers. hasNext skips any built-in
 * whose class is missing at runtime. next returns the instance at the current position and then
 * advances.
 */
package sg.bigo.mobile.android.spi.core;

import java.util.Iterator;

final class ServiceIterator implements Iterator {

    final Class serviceClass;

    final boolean useCache;

    private int index;

    ServiceIterator(final Class c) {
        this.serviceClass = c;
        this.useCache = true;
        this.index = 0;
    }

    /**
     * Returns from inside the loop on the first built-in that loads; only a NoClassDefFoundError
     * moves the index on.
     */
    public final boolean hasNext() {
        while (this.index < ServiceRegistry.countServices(this.serviceClass)) {
            try {
                return ServiceRegistry.obtain(this.serviceClass, this.index, this.useCache) != null;
            } catch (NoClassDefFoundError ignored) {
                // implementation missing at runtime: remember the gap and try the next one
                ServiceRegistry.cacheInstance(null, this.serviceClass, this.index, ServiceRegistry.instanceCache);
            }

            this.index++;
        }

        return ServiceRegistry.obtain(this.serviceClass, this.index, this.useCache) != null;
    }

    public final Object next() {
        return ServiceRegistry.obtain(this.serviceClass, this.index++, this.useCache);
    }
}
