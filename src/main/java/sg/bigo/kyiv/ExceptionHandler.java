/*
 * No methods; KyivPlugin only checks whether a handler is set.
 */
package sg.bigo.kyiv;

public interface ExceptionHandler {
}
