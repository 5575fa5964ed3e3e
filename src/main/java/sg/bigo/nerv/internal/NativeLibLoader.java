/*
 * Loads a native library by name; false tells the caller loading failed.
 */
package sg.bigo.nerv.internal;

public interface NativeLibLoader {
    boolean loadNativeLibrary(String name);
}
