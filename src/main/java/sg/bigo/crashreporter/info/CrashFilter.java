/*
 * Single-method hook that takes a crash message and answers true or false.
 */
package sg.bigo.crashreporter.info;

public interface CrashFilter {
    boolean filter(String message);
}
