package com.bigo.common.settings;

/* Stand-in for the Bigo settings SDK (com.bigo.common.settings, served by no registry here): the SDK's front for
 * settings listeners; a listener registered here is told by SettingsManager after each update, like its own. */
public final class BigoSettings {
    private BigoSettings() {
    }

    /** onMainThread: the listener is told on the main thread, else on the thread that fetched. */
    public static void registerListener(SettingsUpdateListener listener, boolean onMainThread) {
        SettingsManager.registerListener(listener::onChanged, onMainThread);
    }
}
