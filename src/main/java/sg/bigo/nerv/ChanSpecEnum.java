package sg.bigo.nerv;

/**
 * Channel spec of a task, as the native side reports it.
 */
public enum ChanSpecEnum {
}
