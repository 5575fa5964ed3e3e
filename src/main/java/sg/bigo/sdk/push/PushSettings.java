package sg.bigo.sdk.push;

/**
 * Push switches read by the offline path. Nothing in the app turns offline notifications on while
 * Mi push is the selected channel, so they stay off.
 */
public final class PushSettings {
    private PushSettings() {
    }

    public static boolean isOfflineNotifyEnabled() {
        return false;
    }
}
