/*
 * Reports free bytes on the volume holding the app's external files directory. It returns -1 when
 * storage is unmounted, the directory is unavailable, or StatFs throws.
 */
package sg.bigo.apm.plugins.memoryinfo.utils

import android.os.Build
import android.os.Environment
import android.os.StatFs

import sg.bigo.apm.core.AppUtils

/**
 * 存储空间工具
 */
internal object StorageUtils {

    fun getAvailableExternalBytes(): Long {
        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
            return -1
        }
        val externalFilesDir = AppUtils.getContext().getExternalFilesDir(null) ?: return -1

        return runCatching {
            val statFs = StatFs(externalFilesDir.path)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                statFs.blockSizeLong * statFs.availableBlocksLong
            } else {
                // Before API 18 the getters return Int; availableBlocks is widened to Long so the
                // product cannot overflow Int.
                statFs.blockSize * statFs.availableBlocks.toLong()
            }
        }.getOrElse { -1 }
    }

}
