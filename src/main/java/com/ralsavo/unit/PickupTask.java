/*
 * Runs a unit that TaskScheduler took from its pending queue. Exceptions are logged and swallowed;
 * the finally block then frees the slot claimed for it and calls pickupPendingBgTask, so queued
 * units keep being started even when one throws.
 */
package com.ralsavo.unit;

final class PickupTask implements Runnable {
    final AppUnit task;
    final TaskScheduler scheduler;

    PickupTask(TaskScheduler scheduler, AppUnit task) {
        this.scheduler = scheduler;
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            scheduler.logger.log("real run from pick up->%s", AppUnit.getTag());
            scheduler.runTask(task);
        } catch (Exception e) {
            scheduler.logger.log("catch exception:%s", e.getLocalizedMessage());
        } finally {
            scheduler.logger.log((new StringBuilder()).append(AppUnit.getTag()).append("->count down").toString());
            synchronized (scheduler.lock) {
                scheduler.runningCount--;
            }
            scheduler.logger.log("start pickupPendingBgTask pick up finish");
            scheduler.pickupPendingBgTask();
        }
    }
}
