/*
 * Runs one pass over the shared install queue: it takes the head task, checks its state and then
 * drops it, retries its download or puts it back, and schedules the next pass. The whole pass
 * holds the lock on the queue's list, which the queue's other methods lock too. The delay it was
 * built with tells whether this pass is the periodic check.
 */
package sg.bigo.mobile.android.aab.z;

final class QueueRunnable implements Runnable {
    final TaskQueue taskQueue;
    /**
     * TaskQueue creates this runnable only once, so this stays the delay of the first runTask2
     * call.
     */
    final int delay;

    QueueRunnable(TaskQueue taskQueue, int delayMs) {
        this.taskQueue = taskQueue;
        this.delay = delayMs;
    }

    @Override
    public void run() {
        synchronized (taskQueue.tasks) {
            if (taskQueue.hasTasks()) {
                TaskQueue.Task2 task = taskQueue.tasks.poll();
                if (task != null) {
                    // Only periodic passes call prepareRun, which disables the request before its
                    // state is read.
                    if (delay == TaskQueue.CHECK_BACKGROUND_TIME) {
                        task.prepareRun();
                    }
                }
                if (task != null) {
                    int state = task.getState();
                    // An installed module is dropped from the queue, and the next pass runs at
                    // once instead of waiting.
                    if (state == TaskQueue.Task2.STATUS_INSTALLED) {
                        taskQueue.runTask2(0);
                        return;
                    } else if (state == TaskQueue.Task2.STATUS_REQUEST_INSTALLED) {
                        boolean needsDownloading;
                        // A requested task is restarted only when expired or awaiting user
                        // confirmation, and is then re-added at the tail either way.
                        if (task.isExpired() || task.needsConfirmation()) {
                            needsDownloading = true;
                        } else {
                            needsDownloading = false;
                        }
                        if (needsDownloading) {
                            task.markDownloading();
                            task.startDownload();
                        }
                        if (task != null) {
                            synchronized (taskQueue.tasks) {
                                taskQueue.tasks.offer(task);
                            }
                        }
                    } else if (state == TaskQueue.Task2.STATUS_NOT_INSTALLED) {
                        // checkDownloading scans this same list and may mark blocking tasks as
                        // requesting install; Java locks are reentrant, so its nested lock does
                        // not deadlock here.
                        if (taskQueue.checkDownloading(task.isFromBusinessCall())) {
                            /*
                             * Download it when no other task is downloading, otherwise keep the task
                             * at the head of {@link TaskQueue#tasks}.
                             */
                            task.startDownload();
                            if (task != null) {
                                synchronized (taskQueue.tasks) {
                                    taskQueue.tasks.offer(task);
                                }
                            }
                        } else {
                            // When another download blocks, the task goes back to the head so the
                            // next pass tries it first.
                            if (task != null) {
                                synchronized (taskQueue.tasks) {
                                    taskQueue.tasks.offerFirst(task);
                                }
                            }
                        }
                    }
                }
                /*
                 * Check the remaining tasks again later
                 */
                if (taskQueue.hasTasks()) {
                    // Any task left schedules another pass after the periodic delay of 1200000 ms,
                    // which is twenty minutes.
                    taskQueue.runTask2(TaskQueue.CHECK_BACKGROUND_TIME);
                }
            }
        }
    }
}
