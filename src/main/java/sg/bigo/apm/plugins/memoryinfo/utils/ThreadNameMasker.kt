package sg.bigo.apm.plugins.memoryinfo.utils

// 类型别名
internal typealias ThreadNameMasker = (Thread) -> String

/**
 * 线程名称中的数字替换为 **
 */
internal fun createThreadNameMasker(regex: Regex): ThreadNameMasker = {
    it.name.replace(regex, "**")
}
