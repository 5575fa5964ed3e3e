package sg.bigo.apm.plugins.memoryinfo.utils

import android.os.Build

import sg.bigo.apm.core.AppUtils
import sg.bigo.common.AppContext
import sg.bigo.log.LogFacade

/**
 * ABI 检查
 */
internal object ProcessUtils {

    /**
     * Computed once, on first access, by Is64BitInitializer.
     */
    val is64Bit: Boolean by lazy(Is64BitInitializer)

    fun is64BitRuntime(): Boolean = detect64Bit()

    private fun detect64Bit(): Boolean {
        return try {
            val findLibraryMethod = ClassLoader::class.java.getDeclaredMethod(
                "findLibrary", String::class.java
            )
            findLibraryMethod.isAccessible = true
            val classLoader: ClassLoader = AppUtils.getContext().classLoader
            // The path of the art library decides bitness: a 64-bit process resolves it under a
            // lib64 directory.
            val artLibPath: Any? = findLibraryMethod.invoke(classLoader, "art")
            if (artLibPath != null && artLibPath is String) {
                artLibPath.contains("lib64")
            } else {
                false
            }
        } catch (throwable: Throwable) {
            LogFacade.errorWithThrowable("ProcessUtils", "is64Bit check failed", throwable)
            // If reflection fails, device ABIs are used instead; these show CPU support, not this
            // process's mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Build.SUPPORTED_ABIS.any { it.contains("arm64") }
            } else {
                Build.CPU_ABI.contains("arm64")
            }
        }
    }
}
