package sg.bigo.apm.plugins.memoryinfo.utils

import android.os.Build
import android.os.Process

import sg.bigo.common.AppContext
import sg.bigo.log.LogFacade

/**
 * 进程 64 位检查
 */
internal val Is64BitInitializer = { runCatching {
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
            Process.is64Bit()
        }

        // Process.is64Bit needs API 23, so API 21 and 22 probe the runtime library path instead.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
            ProcessUtils.is64BitRuntime()
        }

        else -> false
    }
}.getOrElse {
    // Any failure is reported and treated as 32-bit.
    LogFacade.errorWithThrowable("ProcessUtils", "is64Bit check failed", it)
    false
} }
