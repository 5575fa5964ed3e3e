package sg.bigo.nerv;

/**
 * Engine-wide events from the native side (Nerv.setGlobalEventListener).
 */
public abstract class GlobalEventListener {
}
