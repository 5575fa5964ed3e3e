package com.ralsavo.util

/**
 * Every field holds raw text from /proc/<pid>/status, units included. A field is null if its line
 * was absent or the read failed, and error holds the exception text.
 */
data class ProcessStatus(
    // 线程数
    val threadNum: String?,
    // 虚拟内存峰值
    val vmPeak: String?,
    // 虚拟内存总大小
    val vmSize: String?,
    // 错误信息
    val error: String?,
)
