package sg.bigo.nerv;

/**
 * The native handle of a stream task (Nerv.newStreamTask).
 */
public abstract class FileInputStream {
}
