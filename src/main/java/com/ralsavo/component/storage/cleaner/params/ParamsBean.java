/*
 * Holds the tunable inputs that StorageParams turns into a trim target and time terms, with sizes
 * in MB and factors as plain ratios.
 */
package com.ralsavo.component.storage.cleaner.params;

/**
 * 启动缓存清理需要的参数
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ParamsBean {

    // The private constructor means instances come only from defaults().
    private ParamsBean() {}

    /** 最小裁剪量，单位MB */
    public long produceMinSize;

    /** Cmin 裁剪的最小值，单位MB */
    public long minSizeC;

    /** A 可用空间与裁剪空间比例 */
    public double factorA;

    /** B 总磁盘空间与裁剪空间比例 */
    public double factorB;

    /** D 总磁盘空间与裁剪空间比例 */
    public double factorD;

    /** Cmax 裁剪的最大值，单位MB */
    public long maxSizeE;

    /** N1 可用空间大小，单位MB */
    public long freeSizeN1;

    /** N2 可用空间大小，单位MB */
    public long freeSizeN2;

    // StorageParams multiplies every size here by 1024*1024. Because factorB is 0.0, the
    // total-space term adds nothing in the low-free-space branch, so that branch uses only free
    // space times factorA.
    public static ParamsBean defaults() {
        ParamsBean bean = new ParamsBean();
        bean.produceMinSize = 30L;
        bean.minSizeC = 200L;
        bean.factorA = 0.16;
        bean.factorB = 0.0;
        bean.factorD = 0.1;
        bean.maxSizeE = 1480L;
        bean.freeSizeN1 = 2_000L;
        bean.freeSizeN2 = 20_000L;
        return bean;
    }

    // StorageParams writes this text to the debug log each time it is constructed.
    @Override
    public final String toString() {
        return "ParamsBean{"
                + "factorA=" + this.factorA
                + ", factorB=" + this.factorB
                + ", factorD=" + this.factorD
                + ", minSizeC=" + this.minSizeC
                + ", maxSizeE=" + this.maxSizeE
                + ", freeSizeN1=" + this.freeSizeN1
                + ", freeSizeN2=" + this.freeSizeN2
                + ", produceMinSize=" + this.produceMinSize +
                '}';
    }
}
