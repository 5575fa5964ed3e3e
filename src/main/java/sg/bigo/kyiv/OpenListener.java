/*
 * Told the library uri and identifier of each page open.
 */
package sg.bigo.kyiv;

public interface OpenListener {
    void onOpen(String libraryUri, String identifier);
}
