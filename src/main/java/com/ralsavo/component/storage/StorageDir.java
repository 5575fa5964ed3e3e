/*
 * Resolves an app storage directory path from a root directory plus optional subdirectory names.
 * The static factories pick external storage when it is mounted and the context returns a
 * directory for it, and otherwise fall back to internal storage. The constructor only ensures the
 * root exists. The subdirectory path is built but not created, so callers must create it before
 * writing.
 */
package com.ralsavo.component.storage;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public final class StorageDir {

    private File dir;

    /**
     * Example: root "/" becomes "" after the trailing separator is removed, then dirs "a", "b"
     * give "/a/b". If the root neither exists nor can be created, dir stays null and getDir
     * returns null.
     */
    private StorageDir(@NonNull File root, @Nullable String... dirs) {
        if (root == null) {
            throw new IllegalArgumentException("root file is null");
        }
        StringBuilder builder = new StringBuilder(root.getAbsolutePath());
        // Removes a trailing separator so that appending File.separator for each subdirectory
        // never produces a doubled separator.
        if (builder.charAt(builder.length() - 1) == File.separatorChar) {
            builder.deleteCharAt(builder.length() - 1);
        }
        for (String sub : dirs) {
            builder.append(File.separator);
            builder.append(sub);
        }
        if (root.exists() || root.mkdirs()) {
            dir = new File(builder.toString());
        }
    }

    /**
     * Uses the external cache when storage is mounted read-write and getExternalCacheDir is
     * non-null, and otherwise uses the internal cache directory.
     */
    public static StorageDir ofCache(@NonNull Context context, @Nullable String... dirs) {
        File dir = null;
        if (isExternalAvailable() && (dir = context.getExternalCacheDir()) != null) {
            return new StorageDir(dir, dirs);
        }
        return new StorageDir(context.getCacheDir(), dirs);
    }

    /**
     * True only for MEDIA_MOUNTED. A read-only mount passes the readable check but fails the
     * writable one.
     */
    public static boolean isExternalAvailable() {
        return isExternalReadable() && isExternalWritable();
    }

    private static boolean isExternalWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static boolean isExternalReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    @Nullable
    public final File getDir() {
        return dir;
    }

    @Override
    public final String toString() {
        return "path={" + (dir != null ? dir.toString() : "null") + "}";
    }

    /**
     * Collects a root and a list of subdirectory names, then produces a StorageDir from them.
     * forFiles and forCache choose the root with the same external-then-internal fallback as
     * ofCache.
     */
    public static final class Builder {
        private File root;
        private List<String> subDirs = new LinkedList<>();

        private Builder(@NonNull File root) {
            this.root = root;
        }

        public static Builder forFiles(@NonNull Context context) {
            File dir = null;
            if (isExternalAvailable()) {
                if ((dir = context.getExternalFilesDir(null)) != null) {
                    return new Builder(dir);
                }
            }
            return new Builder(context.getFilesDir());
        }

        public static Builder forCache(@NonNull Context context) {
            File dir = null;
            if (isExternalAvailable()) {
                if ((dir = context.getExternalCacheDir()) != null) {
                    return new Builder(dir);
                }
            }
            return new Builder(context.getCacheDir());
        }

        /**
         * Copies the list into an array sized to the list. An empty list yields a zero-length
         * array, so the resulting StorageDir points at the root itself.
         */
        public final StorageDir build() {
            String[] arr = new String[subDirs.size()];
            if (arr.length > 0) {
                subDirs.toArray(arr);
            }
            return new StorageDir(root, arr);
        }
    }
}
