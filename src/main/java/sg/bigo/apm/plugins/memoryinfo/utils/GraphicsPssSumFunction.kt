/*
 * Builds a function that reflectively calls both supplied methods on the captured Debug.MemoryInfo
 * for each index, then sums every result.
 */
package sg.bigo.apm.plugins.memoryinfo.utils

import android.os.Debug

import java.lang.reflect.Method

// 类型别名
internal typealias GraphicsPssSumFunction = (IntArray) -> Int

/**
 * 图形内存计算函数
 */
internal fun createGraphicsPssSumFunction(
    getPrivateCleanMethod: Method,
    getPrivateDirtyMethod: Method,
    debugMemoryInfo: Debug.MemoryInfo
): GraphicsPssSumFunction {
    // An empty array yields 0; an invoke failure or a null result throws to the caller.
    return { others ->
        others.sumOf { index ->
            getPrivateCleanMethod.invoke(debugMemoryInfo, index) as Int +
                    getPrivateDirtyMethod.invoke(debugMemoryInfo, index) as Int
        }
    }
}
