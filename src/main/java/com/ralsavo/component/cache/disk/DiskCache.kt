package com.ralsavo.component.cache.disk

import com.ralsavo.component.cache.disk.entry.Entry
import java.io.File
import java.io.IOException
import sg.bigo.common.FileNameUtil

/**
 * One named cache: a folder holding a file per key (the file name is FileNameUtil.toFileName of
 * the key).
 */
class DiskCache(val dir: File) {

    /**
     * The file of key, whether or not it holds an entry yet.
     */
    fun getFile(key: String): File = File(dir, FileNameUtil.toFileName(key))

    /**
     * The file of key, or null when nothing was put under it.
     */
    fun get(key: String): File? = getFile(key).takeIf { it.isFile }

    /**
     * Writes the entry to a temporary file first and then moves it in place, so a reader never
     * sees a half-written entry.
     */
    @Synchronized
    fun put(key: String, entry: Entry) {
        if (!dir.isDirectory && !dir.mkdirs()) {
            throw IOException("can not create cache dir $dir")
        }
        val target = getFile(key)
        val tmp = File(dir, target.name + ".tmp")
        try {
            tmp.outputStream().use { entry.writeTo(it) }
            if (!tmp.renameTo(target)) {
                target.delete()
                if (!tmp.renameTo(target)) throw IOException("can not move $tmp to $target")
            }
        } finally {
            tmp.delete()
        }
    }
}
