/*
 * Finds the directory for partial downloads, names each temp file from its URL, and periodically
 * deletes stale temp files. The directory is a "dl" folder inside the external cache when storage
 * is mounted. Failing that it uses the internal cache, and then a "dl_cache" folder under the
 * files dir. When none can be used or created, null is returned.
 */
package com.ralsavo.component.download.http;

import android.content.Context;

import java.io.File;

import sg.bigo.common.AppContext;
import sg.bigo.common.FileNameUtil;
import sg.bigo.common.StorageUtils;
import sg.bigo.log.LogFacade;

public final class HttpDownloadCache {

    /**
     * Starts at 0, so the first cleanExpired call in a process always scans; it is a plain static,
     * not guarded by any lock.
     */
    private static long lastCleanup;

    private static File getTmpDir(Context context) {
        if (context == null) {
            LogFacade.error("HttpDownloadCache", "getDownloadTmpDir: context is null");
            return null;
        }
        File cacheDir = null;
        if (StorageUtils.isExternalStorageMounted()) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        if (cacheDir == null) {
            // 当还是为null的时候，就把文件缓存放到files下的一个子目录中
            File filesDir = context.getFilesDir();
            if (filesDir != null) {
                File filesCacheDir = new File(filesDir, "dl_cache");
                // Accepts an existing directory or one just created; if a plain file already has
                // that name, this fallback is skipped.
                if (filesCacheDir.isDirectory()
                        || (!filesCacheDir.exists() && filesCacheDir.mkdirs())) {
                    cacheDir = filesCacheDir;
                }
            }
        }
        if (cacheDir != null) {
            File dir = new File(cacheDir, "dl");
            // Two downloads that start together both find the dir missing; the one whose mkdirs loses finds it made.
            if (dir.exists() || dir.mkdirs() || dir.isDirectory()) {
                return dir;
            } else {
                LogFacade.error("HttpDownloadCache", "getDownloadTmpDir: dir " + dir + " create fail");
            }
        }
        return null;
    }

    /**
     * 根据下载url获取、生成下载中的临时文件
     */
    public static File getTmpFile(Context context, String url) {
        File dir = getTmpDir(context);
        if (dir != null) {
            // The name depends only on the URL, so requests for one URL to different target paths
            // share the same temp file.
            return new File(dir, FileNameUtil.toFileName(url));
        }
        return null;
    }

    public static void cleanExpired() {
        // 12小时内最多清理一次
        if (System.currentTimeMillis() - lastCleanup < 4.32E07) {
            return;
        }
        lastCleanup = System.currentTimeMillis();
        File dir = getTmpDir(AppContext.getContext());
        if (dir != null) {
            // listFiles returns null when the directory cannot be read, which leaves nothing to
            // clean.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    // 删除修改时间超过7天的临时文件
                    if (System.currentTimeMillis() - f.lastModified() > 604800000L) {
                        //noinspection ResultOfMethodCallIgnored
                        f.delete();
                    }
                }
            }
        }
    }
}
