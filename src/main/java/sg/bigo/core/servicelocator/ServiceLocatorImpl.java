/*
 * Name-keyed binder store behind the Stub. getBinder returns a registered binder or, failing that,
 * builds one from a provider and caches it. Both maps are guarded by the bindersByName lock.
 */
package sg.bigo.core.servicelocator;

import android.os.IBinder;
import android.os.RemoteException;

public final class ServiceLocatorImpl extends IServiceLocator.Stub {

    private final androidx.collection.ArrayMap<String, IBinder> bindersByName;
    private final androidx.collection.ArrayMap<String, Provider<IBinder>> providers;

    public ServiceLocatorImpl() {
        bindersByName = new androidx.collection.ArrayMap<>();
        providers = new androidx.collection.ArrayMap<>();
    }

    public final void registerBinder(Class<?> name, IBinder binder) {
        synchronized (bindersByName) {
            // The key is Class.getName(), so lookups must pass the binary class name; a second
            // registration replaces the first.
            bindersByName.put(name.getName(), binder);
        }
    }

    @Override
    public final IBinder getBinder(String name) throws RemoteException {
        synchronized (bindersByName) {
            IBinder binder = bindersByName.get(name);

            if (binder == null) {
                Provider<IBinder> provider = providers.get(name);

                if (provider != null) {
                    binder = provider.get();
                    // A null result from the provider is cached too.
                    bindersByName.put(name, binder);
                }
            }

            return binder;
        }
    }
}
