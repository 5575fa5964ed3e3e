/*
 * Resolves a service interface to instances by position. The built-in implementations wired into
 * countServices and createService come first, then the providers added through register, in
 * registration order. obtain checks two per-class caches before resolve creates an instance and
 * stores it. Built-ins are cached by their own position, and providers by position minus
 * countServices. ServiceIterator and getService drive these calls from position 0 upward.
 */
package sg.bigo.mobile.android.spi.core;

import android.util.LruCache;

import com.ralsavo.component.clientip.api.IClientIpRepo;
import com.ralsavo.component.clientip.impl.ClientIpRepoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Looks up service implementations: built-in ones first, then registered providers.
 */
public final class ServiceRegistry {
    /**
     * Providers per service. The set keeps registration order, and because providers compare by
     * served class, it ignores a second provider for the same implementation class.
     */
    private static HashMap<Class<?>, LinkedHashSet<ServiceProvider<?>>> providers;
    /**
     * Built-in instances per service, indexed by position. Android's LruCache counts each entry as
     * one by default, so it holds lists for up to 66 services. It is package-visible so
     * ServiceIterator can record a null for a missing built-in.
     */
    static LruCache<Class<?>, ArrayList<?>> instanceCache;
    /**
     * Provider-made instances per service, indexed by provider position rather than by overall
     * position.
     */
    private static LruCache<Class<?>, ArrayList<?>> factoryCache;

    static {
        providers = new HashMap<>();
        instanceCache = new LruCache<>(66);
        factoryCache = new LruCache<>(66);
    }

    /**
     * Places the provider behind earlier ones, so its position is countServices plus the number of
     * providers already registered for that service.
     */
    public static <T> void register(final Class<T> service,
                                    final ServiceProvider<T> provider) {
        LinkedHashSet<ServiceProvider<?>> providerSet;
        if ((providerSet = providers.get(service)) == null) {
            providers.put(service, new LinkedHashSet<>(Collections.singletonList(provider)));
        } else {
            providerSet.add(provider);
        }
    }

    /**
     * Static synchronized, so concurrent lookups lock on the class. Example for IClientIpRepo,
     * which has one built-in: position 0 reads instanceCache slot 0, and position 1 reads
     * factoryCache slot 1 - 1 = 0.
     */
    static synchronized <T> T obtain(final Class<T> service,
                                     final int position,
                                     final boolean useCache) {
        if (useCache) {
            Object cachedService;
            // For built-in positions the factory-cache index position - countServices is negative,
            // so getCached returns null there and the second lookup never hits.
            if ((cachedService = getCached(service, position, instanceCache)) != null
                    || (cachedService = getCached(service, position - countServices(service), factoryCache)) != null) {
                @SuppressWarnings("unchecked") //it's safe
                        T casted = (T) cachedService;
                return casted;
            } else {
                return resolve(service, position);
            }
        } else {
            return resolve(service, position);
        }
    }

    @SuppressWarnings("unchecked") //it's safe
    private static <T> T resolve(final Class<T> service, final int position) {
        // Example with one built-in: position 2 gives provider position 1, which is found only if
        // at least two providers are registered; otherwise the method returns null.
        if (position < countServices(service)) {
            T instantiated = createService(service, position);
            cacheInstance(instantiated, service, position, instanceCache);
            return instantiated;
        } else {
            // retrieve instance from registered providers
            LinkedHashSet<ServiceProvider<?>> providerSet;
            final int providerPosition = position - countServices(service);
            if ((providerSet = providers.get(service)) != null
                    && providerSet.size() > providerPosition) {
                final T service_ = getRegistered(service, providerPosition);
                cacheInstance(service_, service, providerPosition, factoryCache);
                return service_;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> void cacheInstance(final T instance,
                                  final Class<T> service,
                                  final int position,
                                  final LruCache<Class<?>, ArrayList<?>> cache) {
        ArrayList<T> instances;
        // The first entry for a service starts a one-element list. Later entries replace the slot
        // at position, or append when position equals the size. A position past the size makes
        // ArrayList.add throw IndexOutOfBoundsException.
        if ((instances = (ArrayList<T>) cache.get(service)) == null) {
            cache.put(service, new ArrayList<>(Collections.singletonList(instance)));
        } else {
            if (position < instances.size()) {
                instances.remove(position);
            }
            instances.add(position, instance);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T getCached(final Class<T> service,
                                   final int position,
                                   final LruCache<Class<?>, ArrayList<?>> cache) {
        ArrayList<T> instances;
        // Returns null for a missing list or for a position that is negative or beyond the list,
        // so callers fall through to creation.
        if ((instances = (ArrayList<T>) cache.get(service)) == null
                || instances.size() <= position || position < 0) {
            return null;
        }

        return instances.get(position);
    }

    @SuppressWarnings("unchecked")
    private static <T> T getRegistered(final Class<T> service, final int position) {
        LinkedHashSet<ServiceProvider<?>> providerSet;
        if ((providerSet = providers.get(service)) != null) {
            // toArray follows insertion order, so position 0 is the first provider registered.
            // Each call makes a new instance through create.
            return (T) ((ServiceProvider<?>) providerSet.toArray()[position]).create();
        }

        return null;
    }

    /**
     * Returns the lowest-position instance (a built-in first) or null when none is available.
     * next's result is cast unchecked.
     */
    public static <T> T getService(final Class<T> service) {
        final Iterator i = new ServiceIterator(service);
        if (i.hasNext()) {
            return (T) i.next();
        }

        return null;
    }

    /**
     * declare the number of instances that exists in the
     * specified service
     *
     * Built-in implementations are listed here and in createService as their classes come into the
     * build; until then those services are served by their registered providers.
     */
    static <T> int countServices(final Class<T> service) {
        // Each service listed has exactly one built-in, at position 0, matching the branches of
        // createService.
        if (service == IClientIpRepo.class) {
            return 1;
        }
        if (service == com.ralsavo.component.resource.api.IResourceRepo.class) {
            return 1;
        }
        if (service == com.ralsavo.component.uploader.api.IFileUploader.class) {
            return 1;
        }
        if (service == com.ralsavo.flutter.FlutterFeat2.class) {
            return 1;
        }
        return 0;
    }

    /**
     * creates the built-in implementation at the given position of the service
     */
    private static <T> T createService(final Class<T> service,
                                       final int position) {
        if (service == IClientIpRepo.class && position == 0) {
            return (T) new ClientIpRepoImpl();
        }
        if (service == com.ralsavo.component.resource.api.IResourceRepo.class && position == 0) {
            return (T) new com.ralsavo.component.resource.repo.ResourceRepo();
        }
        if (service == com.ralsavo.component.uploader.api.IFileUploader.class && position == 0) {
            return (T) new com.ralsavo.component.uploader.impl.FileUploaderImpl();
        }
        if (service == com.ralsavo.flutter.FlutterFeat2.class && position == 0) {
            return (T) new com.ralsavo.home.flutterpages.FlutterFeat();
        }
        return null;
    }
}
