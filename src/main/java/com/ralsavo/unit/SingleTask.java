/*
 * Runs a unit that TaskScheduler started directly in a counted slot. Exceptions are logged and not
 * rethrown; the finally block releases the slot under the scheduler's lock and then calls
 * pickupPendingBgTask, which starts queued units as slots free up.
 */
package com.ralsavo.unit;

final class SingleTask implements Runnable {
    final AppUnit task;
    final TaskScheduler scheduler;

    SingleTask(TaskScheduler scheduler, AppUnit task) {
        this.scheduler = scheduler;
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            scheduler.logger.log((new StringBuilder()).append(AppUnit.getTag()).append("->count down").toString());
            scheduler.runTask(task);
        } catch (Exception e) {
            scheduler.logger.log("catch e:%s", e.getLocalizedMessage());
        } finally {
            synchronized (scheduler.lock) {
                scheduler.runningCount--;
            }
            scheduler.logger.log("start pickupPendingBgTask finish");
            scheduler.pickupPendingBgTask();
        }
    }
}
