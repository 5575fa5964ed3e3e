/*
 * Shares one scheduled pool of two threads, created with a NamedThreadFactory when the object
 * first loads, through a getter Java callers can reach statically.
 */
package sg.bigo.apm.core

import sg.bigo.common.thread.NamedThreadFactory
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object ApmExecutors {

    private val scheduler = Executors.newScheduledThreadPool(2, NamedThreadFactory("apm-scheduler-executors", 3))

    @kotlin.jvm.JvmStatic
    val scheduledExecutor: ScheduledExecutorService
        get() = scheduler
}
