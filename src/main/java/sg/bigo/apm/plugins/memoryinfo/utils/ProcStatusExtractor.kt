/*
 * Returns a parser giving a line's first regex match as an Int, else 0.
 */
package sg.bigo.apm.plugins.memoryinfo.utils

// 类型别名
internal typealias ProcStatusExtractor = (String) -> Int

/**
 * 状态文件数据提取
 */
internal fun createProcStatusExtractor(regex: Regex): ProcStatusExtractor {
    return { line ->
        regex.find(line)?.value?.toIntOrNull() ?: 0
    }
}
