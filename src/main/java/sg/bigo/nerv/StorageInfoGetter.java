/*
 * Contract the caller implements to report storage state: read and write availability of external
 * storage, several directory paths, a map of cache directories, and available and total space as
 * longs. All path and map getters are annotated non-null.
 */
package sg.bigo.nerv;

import java.util.HashMap;

import javax.annotation.Nonnull;

public abstract class StorageInfoGetter {
    public abstract boolean isExternalStorageWritable();

    public abstract boolean isExternalStorageReadable();

    @Nonnull
    public abstract String onGetInternalStoragePath();

    @Nonnull
    public abstract String onGetExternalStoragePath();

    @Nonnull
    public abstract String onGetFilesDirPath();

    @Nonnull
    public abstract String onGetSDCARDiD();

    @Nonnull
    public abstract String onGetSecondaryStorage();

    @Nonnull
    public abstract HashMap<String, String> onGetBusinessCacheDirs();

    public abstract long onGetAvailableSpace();

    public abstract long onGetTotalSpace();
}
