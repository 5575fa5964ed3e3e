package sg.bigo.nerv;

/**
 * Playback events from the native side (Nerv.setGlobalPlayEventListener).
 */
public abstract class GlobalPlayEventListener {
}
