package sg.bigo.common;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public final class StorageUtils {

    /**
     * check if external sdcard is mounted
     *
     * @return whether it's mounted correctly or not
     */
    public static boolean isExternalStorageMounted() {

        try {
            // Only MEDIA_MOUNTED counts; a read-only mount or any exception yields false.
            return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        } catch (Exception exc) {}

        return false;
    }

    /**
     * total size of external sdcard
     *
     * @return a byte value,or -1 if the storage could not be queried
     */
    public static long getTotalExternalStorage() {

        final StatFs stat;
        try {
            stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        } catch (Exception exc) {
            return (-1L);
        }

        long blockSize  = 0L, availBloockCount = 0L;
        // The long getters exist from API 18; on older versions the int results are widened before
        // multiplying.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize  = stat.getBlockSizeLong();
            availBloockCount = stat.getBlockCountLong();
        }else{

            blockSize  = (long) stat.getBlockSize();
            availBloockCount = (long) stat.getBlockCount();
        }

        // Counts every block, so this is the volume size: 4096-byte blocks × 2,000,000 =
        // 8,192,000,000 bytes, beyond int range.
        return blockSize * availBloockCount;
    }

    /**
     * available remaining size of external sdcard
     *
     * @return a byte value,or -1 if the storage could not be queried
     */
    public static long getAvailableExternalStorage() {

        final StatFs stat;
        try {
            stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        } catch (Exception exc) {
            return (-1L);
        }

        long blockSize  = 0L, availBloockCount = 0L;
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            blockSize  = stat.getBlockSizeLong();
            availBloockCount = stat.getAvailableBlocksLong();
        } else {
            blockSize = (long) stat.getBlockSize();
            availBloockCount = (long) stat.getAvailableBlocks();
        }

        // Counts available blocks only, for example 4096 × 250,000 = 1,024,000,000 bytes.
        return  blockSize * availBloockCount;
    }

}
