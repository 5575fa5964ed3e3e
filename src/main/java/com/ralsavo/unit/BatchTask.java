/*
 * Runs each given task in list order on one background thread via TaskScheduler.runTask, without
 * taking a concurrency slot.
 */
package com.ralsavo.unit;

import java.util.List;

final class BatchTask implements Runnable {
    final List tasks;
    final TaskScheduler scheduler;

    BatchTask(TaskScheduler scheduler, List tasks) {
        this.scheduler = scheduler;
        this.tasks = tasks;
    }

    @Override
    public final void run() {
        for (AppUnit task : (List<AppUnit>) tasks) {
            scheduler.runTask(task);
        }
    }
}
