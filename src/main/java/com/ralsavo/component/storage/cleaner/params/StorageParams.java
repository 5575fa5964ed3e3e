/*
 * Computes the trim target and the two time terms once, at construction, from the device's current
 * free and total space as reported by StorageCleaner. The inputs come from ParamsBean.defaults().
 * The result does not change if free space changes later, because StorageManager caches the
 * instance it first gets.
 */
package com.ralsavo.component.storage.cleaner.params;

import android.os.Build;

import com.ralsavo.component.storage.cleaner.StorageCleaner;

import sg.bigo.log.LogFacade;

public final class StorageParams implements TrimParams {

    private static final String TAG = "StorageParams";

    // 最小裁剪量
    private long produceMinSize = 30L;

    // 裁剪的阈值
    private long trimThreshold = 0L;

    // 执行消除的时间跨度
    private long eliminateTerm = 0L;

    // 始终保留的空间
    private long reserveSize = 0L;

    // 执行删除的数据过期时间
    private long expiredTerm = 0L;

    /**
     * The only public way in, so every instance uses the default bean.
     */
    public StorageParams() {
        this(ParamsBean.defaults());
    }

    private StorageParams(ParamsBean bean) {
        LogFacade.debug(TAG, "StorageParams bean : " + bean);
        StorageCleaner cleaner = StorageCleaner.getInstance();
        // 1024*1024 fits in an int; multiplying it by the long MB fields gives long byte counts.
        final long oneMB = 1024 * 1024;

        // 裁剪量下限
        this.produceMinSize = bean.produceMinSize * oneMB;

        // 按系统版本预留的空间
        this.reserveSize = Build.VERSION.SDK_INT < 21 ? 50 * oneMB : 100 * oneMB;

        final long totalSpace = cleaner.getTotalSpace();
        final long freeSpace = cleaner.getFreeSpace();

        long n1 = bean.freeSizeN1 * oneMB;
        long n2 = bean.freeSizeN2 * oneMB;
        long cMin = bean.minSizeC * oneMB;
        long cMax = bean.maxSizeE * oneMB;

        // Three bands of free space. Example: 1000MB free on a 32000MB disk takes the first band:
        // 1000*0.16 + 32000*0 = 160MB, which is raised to cMin, so the threshold is 200MB.
        if (freeSpace <= n1) {
            this.trimThreshold = (long) (freeSpace * bean.factorA + totalSpace * bean.factorB);

            this.trimThreshold = Math.max(cMin, this.trimThreshold);

            // 86,400,000 ms fits in an int, so this product does not overflow.
            this.eliminateTerm = 1 * 24 * 60 * 60 * 1000;// 1day
        } else if (freeSpace <= n2) {
            // Example: 5000MB free on a 64000MB disk gives 6400MB, which the min below caps at
            // cMax, 1480MB.
            this.trimThreshold = (long) (totalSpace * bean.factorD);

            this.trimThreshold = Math.max(cMin, this.trimThreshold);

            this.trimThreshold = Math.min(cMax, this.trimThreshold);

            this.eliminateTerm = 3 * 24 * 60 * 60 * 1000;// 3days
        } else {
            // With more free space than n2, the threshold is simply cMax, and the term below is a
            // long literal.
            this.trimThreshold = cMax;

            this.eliminateTerm = 5 * 24 * 60 * 60 * 1000L;// 5days
        }

        // These 2000MB and 20000MB limits are written here directly rather than read from the
        // bean. Long.MAX_VALUE makes the expired term effectively unbounded.
        if (freeSpace <= 2000L * oneMB) {
            this.expiredTerm = 20 * 24 * 60 * 60 * 1000L; //20days
        } else if (freeSpace <= 20000L * oneMB) {
            this.expiredTerm = 30 * 24 * 60 * 60 * 1000L; //30days
        } else {
            this.expiredTerm = Long.MAX_VALUE;
        }
    }

    @Override
    public final long getTrimSize() {
        // Subtracts the reserve but never goes below produceMinSize: 200MB - 100MB = 100MB, while
        // 1480MB - 100MB = 1380MB.
        return Math.max(this.trimThreshold - this.reserveSize, this.produceMinSize);
    }

    @Override
    public final long getEliminateTerm() {
        return this.eliminateTerm;
    }

    @Override
    public final long getExpiredTerm() {
        return this.expiredTerm;
    }
}
