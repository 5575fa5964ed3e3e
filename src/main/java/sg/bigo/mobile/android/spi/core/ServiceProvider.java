package sg.bigo.mobile.android.spi.core;

/**
 * Supplies instances of a service; providers are equal when they serve the same class.
 */
public abstract class ServiceProvider<T> {
    private Class<? extends T> serviceClass;

    protected ServiceProvider(Class<? extends T> serviceClass) {
        this.serviceClass = serviceClass;
    }

    /**
     * Non-providers never compare equal; providers compare by served class, and hashCode uses that
     * same class to stay consistent.
     */
    @Override
    public boolean equals(final Object o) {
        if (o instanceof ServiceProvider<?>) {
            return this.serviceClass.equals(((ServiceProvider<?>) o).serviceClass);
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return this.serviceClass.hashCode();
    }

    public abstract T create();
}
