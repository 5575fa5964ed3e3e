package sg.bigo.framework.core;

import sg.bigo.common.AppContext;

/**
 * State of the framework in this process.
 */
public final class FrameworkManager {
    private static final FrameworkManager instance = new FrameworkManager();

    public static FrameworkManager getInstance() {
        return instance;
    }

    /**
     * Throws IllegalStateException until the app context has been set.
     */
    public void verify() {
        if (AppContext.getContext() == null) {
            throw new IllegalStateException("framework not initialized");
        }
    }
}
