package sg.bigo.apm.plugins.memoryinfo.data

/**
 * The thread count and vm figures read from /proc/self/status.
 */
internal class JavaMemoryInfo(val threadNum: Int, val vmStatus: VmStatusInfo)
