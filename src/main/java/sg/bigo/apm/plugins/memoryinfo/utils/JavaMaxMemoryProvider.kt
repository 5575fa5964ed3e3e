package sg.bigo.apm.plugins.memoryinfo.utils

/**
 * Runtime 最大内存获取
 */
internal val JavaMaxMemoryProvider = { Runtime.getRuntime().maxMemory() }
