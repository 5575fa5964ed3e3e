/*
 * Returns the byte length of a file, or of all regular files beneath a directory by recursing into
 * subdirectories. Null or missing paths, directories whose listing is null or empty, and entries
 * that are neither files nor directories all count as zero.
 */
package com.ralsavo.util.ext

import java.io.File

fun calculateFileSize(file: File?): Long {
    if (file != null) {
        if (!file.exists()) {
            return 0L
        } else if (file.isFile) {
            return file.length()
        } else {
            val files = file.listFiles()
            if (files == null || files.isEmpty()) {
                return 0L
            }

            var size = 0L
            for (f in files) {
                size += if (f.isDirectory) {
                    calculateFileSize(f)
                } else if (f.isFile) {
                    f.length()
                } else {
                    0L
                }
            }
            return size
        }
    }
    return 0L
}
