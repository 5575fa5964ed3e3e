/*
 * Maps integer codes, keeping 1 and swapping 2 and 3, with a fallback of 0 or 4 for any other
 * code, and checks whether a mode is 1 or 3.
 */
package com.ralsavo.util

/**
 * 代码映射工具
 */
object CodeMapper {

    /**
     * 代码映射，未知代码返回0
     */
    @JvmStatic
    fun mapCodeDefault0(code: Int): Int {
        return when (code) {
            1 -> 1
            2 -> 3
            3 -> 2
            else -> 0
        }
    }

    /**
     * 代码映射，未知代码返回4
     */
    @JvmStatic
    fun mapCodeDefault4(code: Int): Int {
        return when (code) {
            1 -> 1
            2 -> 3
            3 -> 2
            else -> 4
        }
    }

    /**
     * 判断代码是否为1或3
     */
    @JvmStatic
    fun isOddMode(mode: Int): Boolean {
        return mode == 0x01 || mode == 0x03
    }
}
