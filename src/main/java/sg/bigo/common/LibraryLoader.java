/*
 * Loads a native library by name. On Lollipop and later it tries System.loadLibrary first and
 * falls back to ReLinker when linking fails; on older releases it goes straight to ReLinker's
 * forced load.
 */
package sg.bigo.common;

import android.os.Build;

public final class LibraryLoader {

    public static final void loadLibrary(final String library) {

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            try {
                System.loadLibrary(library);
            } catch (UnsatisfiedLinkError error) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    com.getkeepsafe.relinker.ReLinker.recursively().loadLibrary(AppContext.getContext(), library);
                } else {
                    com.getkeepsafe.relinker.ReLinker.recursively().force().loadLibrary(AppContext.getContext(), library);
                }
            }

        }else{
            com.getkeepsafe.relinker.ReLinker.force().loadLibrary(AppContext.getContext(), library);
        }

    }
}
