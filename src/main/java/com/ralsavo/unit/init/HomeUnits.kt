package com.ralsavo.unit.init

import sg.bigo.core.task.TaskSource
import sg.bigo.core.task.TaskType

/**
 * The start work that home asks for once it is up: the storage cleaner's units (their versions
 * migrated, then the stores trimmed), at once rather than after [DelayedTaskUnit]'s delay; a second
 * init of the cleaner waits for the first.
 */
fun initUnits() {
    TaskSource.getInstance().schedule(TaskType.BACKGROUND, 0L, StorageCleanupTask)
}
