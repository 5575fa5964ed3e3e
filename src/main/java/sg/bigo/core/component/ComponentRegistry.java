/*
 * Process-wide map of components keyed by class canonical name. register keeps the first entry for
 * a key, and get initializes an entry on first lookup before returning it.
 */
package sg.bigo.core.component;

import sg.bigo.common.NonNullUtils;

public final class ComponentRegistry {

    private static final androidx.collection.ArrayMap<String, Component> components;

    public static synchronized <T extends Component> void register(Class<T> key, T component) {
        NonNullUtils.requireNonNull(key);
        NonNullUtils.requireNonNull(component);

        String className = key.getCanonicalName();
        // A repeat register for the same key is ignored, not replaced.
        if (!components.containsKey(className)) {
            components.put(className, component);
        }
    }

    public static synchronized <T extends Component> T get(Class<T> key) {
        NonNullUtils.requireNonNull(key);

        String className = key.getCanonicalName();
        Component component = components.get(className);
        NonNullUtils.requireNonNull(component);

        // This runs under the registry's class lock, so other register and get calls wait while
        // initialization runs.
        if (!component.isInitialized()) {
            component.initialize();
        }

        return (T) component;
    }

    static {
        components = new androidx.collection.ArrayMap<>();
    }
}
