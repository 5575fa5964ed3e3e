package sg.bigo.common;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtils {

    /**
     * 获得名字为name的file
     * @param name Desired preferences file.
     * @return the private shared preferences of that name
     */
    public static final SharedPreferences getSharedPreferences2(final String name) {
        // MODE_PRIVATE limits the file to this app; the same name always opens the same file.
        return AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
