package com.ralsavo.component.storage.cleaner.params;

/**
 * StorageParams returns sizes in bytes and time spans in milliseconds.
 */
public interface TrimParams {

    // 返回 Trim 的目标 size
    long getTrimSize();

    // 返回满足消除条件时间跨度
    long getEliminateTerm();

    // 返回满足 Expired 条件的时间跨度
    long getExpiredTerm();
}
