/*
 * Hands each submitted task to ThreadUtils.postDelayed, so no task starts sooner than the fixed
 * delay.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof.leak

import java.util.concurrent.Executor
import sg.bigo.common.ThreadUtils

/**
 * 延迟 5 秒执行任务
 *
 */

internal object MainThreadExecutor : Executor {

    /**
     * The delay is given in milliseconds.
     */
    private const val delay = 5000L

    override fun execute(command: Runnable) {
        ThreadUtils.postDelayed(command, delay)
    }
}
