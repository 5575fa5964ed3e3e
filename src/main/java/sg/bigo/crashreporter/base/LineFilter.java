/*
 * Decides whether one line of type T is kept (true) or dropped.
 */
package sg.bigo.crashreporter.base;

public interface LineFilter<T> {
    boolean accept(T line);
}
