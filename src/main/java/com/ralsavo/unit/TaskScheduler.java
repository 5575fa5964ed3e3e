/*
 * Runs app start-up units grouped by the process type each reports. Type 1 runs inline on the
 * calling thread, and type 0 runs sequentially in one background BatchTask. Types 2 and 3 each get
 * a background SingleTask while a concurrency slot is free or the unit has positive priority;
 * otherwise they queue in pendingTasks until a finishing task calls pickupPendingBgTask. runTask
 * waits for the units a unit lists, initializes it and counts down its latches; start() blocks on
 * the type-3 latch and StartWaitCallbacks on the type-2 latch.
 */
package com.ralsavo.unit;

import android.app.Application;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.ralsavo.unit.log.CountLatch;
import com.ralsavo.unit.log.TraceHelper;
import com.ralsavo.unit.log.UiAppLogger;

import sg.bigo.common.CollectionUtils;
import sg.bigo.core.task.TaskType;
import sg.bigo.core.task.TaskSource;

public final class TaskScheduler {
    private final SparseArray<List<AppUnit>> tasksByType;
    private final List<AppUnit> pendingTasks;
    /**
     * One unit per concrete class, the later one winning on duplicates; runOnCreate looks up here
     * whose latch to await.
     */
    private final HashMap<Class<? extends AppUnit>, AppUnit> tasksByClass;
    private final int maxConcurrent;
    private AppInfo appInfo;
    final UiAppLogger logger;
    private CountLatch uiLatch;
    /**
     * Background units holding a concurrency slot; it is incremented and decremented under lock.
     */
    int runningCount;
    CountLatch backgroundLatch;
    final Object lock = new Object();


    public TaskScheduler(AppInfo appInfo, List<AppUnit> tasks) {
        this.appInfo = appInfo;
        maxConcurrent = TaskSource.getInstance().getMaxConcurrency();
        logger = new UiAppLogger();
        tasksByType = new SparseArray<>(tasks.size());
        pendingTasks = new ArrayList<>(tasks.size());
        tasksByClass = new HashMap<>(tasks.size());
        groupTasks(tasksByType, tasks);
        Application application = appInfo.application;
        application.registerActivityLifecycleCallbacks(new StartWaitCallbacks(this, application));
    }

    private void groupTasks(SparseArray<List<AppUnit>> tasksByType, List<AppUnit> tasks) {
        int UITasks = 0;
        int BACKGROUNDTasks = 0;
        for (AppUnit task : tasks) {
            // Null entries are skipped and only types 3 and 2 are counted, so each latch starts at
            // the number of units runTask will count it down for; units 3, 3, 2, 1 give uiLatch 2
            // and backgroundLatch 1.
            if (task != null) {
                int type = task.getProcessType();
                if (type == 3) {
                    UITasks++;
                } else if (type == 2) {
                    BACKGROUNDTasks++;
                }
                List<AppUnit> tasksPerType = this.tasksByType.get(type);
                if (tasksPerType == null) {
                    tasksPerType = new ArrayList();
                }
                tasksPerType.add(task);
                tasksByType.put(type, tasksPerType);
                tasksByClass.put(task.getClass(), task);
            }
        }
        uiLatch = new CountLatch(UITasks);
        backgroundLatch = new CountLatch(BACKGROUNDTasks);
    }

    public final void start() {
        UiAppLogger.log("startCreate");
        TraceHelper.beginSection(":onCreate:total");
        // Background types are dispatched first so they run alongside the inline type-1 units.
        startTasksOfType(2);
        startTasksOfType(3);
        List<AppUnit> UITasks = this.tasksByType.get(1);
        if (!CollectionUtils.isEmpty(UITasks)) {
            for (AppUnit task : UITasks) {
                if (task != null) {
                    runTask(task);
                }
            }
        }
        logger.log("start pickupPendingBgTask ui task");
        pickupPendingBgTask();
        AppUnit task;
        // The calling thread runs one more queued unit itself; it holds no slot, so none is
        // released afterwards.
        synchronized (lock) {
            task = CollectionUtils.isEmpty(pendingTasks) ? null : pendingTasks.remove(0);
        }
        if (task != null) {
            runTask(task);
        }
        List<AppUnit> tasks = tasksByType.get(0);
        if (!CollectionUtils.isEmpty(tasks)) {
            TaskSource.getInstance().execute(TaskType.BACKGROUND, new BatchTask(this, tasks));
        }
        logger.log("startWait");
        // start() returns only once uiLatch, driven down once per finished type-3 unit, lets it
        // through.
        awaitLatch(uiLatch);
        TraceHelper.endSection();
    }

    private void startTasksOfType(int type) {
        List<AppUnit> tasks = tasksByType.get(type);
        if (CollectionUtils.isEmpty(tasks)) {
            return;
        }
        for (AppUnit task : tasks) {
            if (task != null) {
                boolean canExecuteNow;
                synchronized (lock) {
                    // Prioritized tasks bypass the concurrency limit.
                    canExecuteNow = task.getPriority() > 0 || runningCount < maxConcurrent;
                    // With maxConcurrent 2 and three unprioritized units, two take slots (count 0
                    // to 2) and the third queues until a finishing task drops the count to 1.
                    // Prioritized units also take a slot, so the count can exceed the limit.
                    if (canExecuteNow) runningCount++;
                }
                if (canExecuteNow) {
                    TaskSource.getInstance().execute(TaskType.BACKGROUND, new SingleTask(this, task));
                } else {
                    synchronized (lock) {
                        pendingTasks.add(task);
                        logger.log("add %s to pending->%d", AppUnit.getTag(), pendingTasks.size());
                    }
                    logger.log("start pickupPendingBgTask from pending");
                    pickupPendingBgTask();
                }
            }
        }
    }

    static void awaitLatch(CountLatch latch) {
        long start = System.currentTimeMillis();
        try {
            latch.await(TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the elapsed wait is logged either way.
            Thread.currentThread().interrupt();
        }
        long cost = System.currentTimeMillis() - start;
        UiAppLogger.log("total wait:%s", cost);
    }

    final void pickupPendingBgTask() {
        int runningCount = this.runningCount;
        AppUnit task = null;
        synchronized (lock) {
            if (CollectionUtils.isEmpty(pendingTasks)) {
                logger.log("pickupPendingBgTask return empty");
                return;
            }
            // The slot is claimed and the unit dequeued under one lock, so two finishing tasks
            // cannot start the same unit or both take the last slot.
            if (this.runningCount < maxConcurrent) {
                task = pendingTasks.remove(0);
                this.runningCount++;
            }
        }
        if (task == null) {
            logger.log("pickupPendingBgTask return null %s->%s/%s", runningCount, this.runningCount, maxConcurrent);
            return;
        }
        logger.log("run from pick up->%s", AppUnit.getTag());
        TaskSource.getInstance().execute(TaskType.BACKGROUND, new PickupTask(this, task));
    }

    void runTask(AppUnit task) {
        int type = task.getProcessType();
        try
        {
            runOnCreate(task);
        }
        finally
        {
            // In finally so the latches count down even if initialize throws; otherwise dependants
            // would sit out their full 30000 ms waits and the type latches would never reach zero.
            task.getInitLatch().countDown();
            if (type == 3)
                uiLatch.countDown();
            else
            if (type == 2)
                backgroundLatch.countDown();
        }
    }

    private void runOnCreate(AppUnit task) {
        // Each listed class that maps to a registered unit is awaited in turn, with a 30000 ms
        // limit per wait, before initializing; unregistered classes are ignored.
        Class<?>[] classes = task.getProvidedClasses();
        if (!CollectionUtils.isEmpty(classes)) {
            for (Class<?> clazz : classes) {
                AppUnit dependency = tasksByClass.get(clazz);
                if (dependency != null) {
                    try {
                        long start = System.currentTimeMillis();
                        logger.log("start wait dependence lock->%s", AppUnit.getTag());
                        dependency.getInitLatch().await(30000L, TimeUnit.MILLISECONDS);
                        logger.log("wait lock->%s, cost:%s", AppUnit.getTag(), System.currentTimeMillis() - start);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
        TraceHelper.beginSection(AppUnit.getTag() + ":onCreateAll");
        task.initialize();
        TraceHelper.endSection();
    }
}
