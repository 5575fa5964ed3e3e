/*
 * Tracks cached resources of several types and deletes entries chosen by a trimmer, running every
 * task on one background thread. InitTask builds the storage units and runs their migration. It
 * then resubmits tasks parsed from names persisted in BigoStoragePrefs and tasks parked before
 * init, then queues a TrimTask. onInsert and onRemove persist a task name and mark the id pending
 * before submitting a UnitTask. That task updates the trimPolicy snapshot, removes the persisted
 * name and asks the trimmer for items. ClearTask deletes the chosen items through their unit,
 * skipping ids marked pending since the last clear.
 */
package com.ralsavo.component.storage.cleaner

import android.text.TextUtils
import com.ralsavo.component.resource.api.ResType
import com.ralsavo.component.storage.cache.DuetStorageUnit
import com.ralsavo.component.storage.cache.GuideVocalStorageUnit
import com.ralsavo.component.storage.cache.InstrumentalStorageUnit
import com.ralsavo.component.storage.cache.LyricStorageUnit
import com.ralsavo.component.storage.cache.MixVocalStorageUnit
import com.ralsavo.component.storage.cleaner.debug.StorageDebugger
import com.ralsavo.component.storage.cleaner.provider2.StorageManager
import com.ralsavo.component.storage.cleaner.unit.BaseResourceUnit
import com.ralsavo.component.storage.cleaner.util.StorageLog
import com.ralsavo.component.storage.cleaner.util.StorageUtils
import com.ralsavo.component.storage.sp.AppPrefs
import com.ralsavo.component.storage.sp.BigoStoragePrefs
import sg.bigo.log.Logger
import java.util.Collections
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue

/**
 * Single instance reached through getInstance; the nested task classes reach its state through
 * StorageCleanerHolder.INSTANCE.
 */
class StorageCleaner private constructor() {

    /** 单例处理 */
    private object StorageCleanerHolder {
        /**
         * The JVM creates this lazily on the holder's first use, whether from getInstance or from
         * a task reading INSTANCE.
         */
        val INSTANCE = StorageCleaner()
    }

    companion object {
        private var TAG = "BigoStorageCleaner"

        @JvmStatic
        fun getInstance(): StorageCleaner {
            return StorageCleanerHolder.INSTANCE
        }
    }

    private lateinit var unitList: MutableList<BaseResourceUnit>

    /**
     * -1 means not yet measured; the getters fill these on first call and keep returning the
     * cached number once it is non-negative.
     */
    @Volatile
    private var totalSpace = -1L
    @Volatile
    private var freeSpace = -1L

    /**
     * Written inside lock by InitTask and read without it by GatedTask and by InitTask's early
     * return.
     */
    @Volatile
    private var initDone = false
    private val lock = Object()

    /**
     * A single worker runs all tasks in submit order, so tasks touching unitList, trimPolicy and
     * taskQueue never overlap.
     */
    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, TAG).apply { priority = Thread.NORM_PRIORITY } }
    /**
     * Holds tasks that reached the worker before init finished; InitTask drains it and then sets
     * it to null.
     */
    private var taskQueue: LinkedBlockingQueue<Runnable>? = LinkedBlockingQueue()

    /** 存储 commit 之后被修改或者被删除的 items */
    private val pendingNames: MutableList<String?> = Collections.synchronizedList(LinkedList())

    private val lastUsed: MutableMap<String, Long> = HashMap()

    /**
     * Taken from StorageManager when the singleton is built; every insert, update, delete and
     * trimmer selection uses this one snapshot.
     */
    private var trimPolicy = StorageManager.getInstance().getSnapshot()

    /** storage init */
    fun init() {
        // InitTask is an ordinary executor task, so gated tasks submitted before this call run
        // first and get parked, while later ones queue behind it.
        executor.submit(InitTask())
    }

    /** 提交任务 */
    private fun submit(task: Runnable) {
        // The wrapper parks the task if init has not finished when it reaches the worker.
        executor.submit(GatedTask(task))
    }

    /** 提交缓存
     * @param type TYPE_LYRIC..
     * @param id 唯一标识,key
     */
    fun onInsert(type: ResType, id: String) {
        // The task is persisted and the id marked pending before submission, so a crash before the
        // UnitTask runs leaves a name for InitTask to resubmit, and a pending clear will not
        // delete this id.
        saveTask(StorageUtils.toResourceId(type, id), 1)
        submit(UnitTask(1, type, id))
    }

    /** 移除缓存
     * @param type TYPE_LYRIC..
     * @param id 唯一标识,key
     */
    fun onRemove(type: ResType, id: String) {
        // Action 2 reaches UnitTask's update branch, which sends only the resource id to
        // trimPolicy.update.
        saveTask(StorageUtils.toResourceId(type, id), 2)
        submit(UnitTask(2, type, id))
    }

    /** 存储总空间 */
    fun getTotalSpace(): Long {
        if (totalSpace < 0L) {
            totalSpace = sg.bigo.common.StorageUtils.getTotalExternalStorage()
        }
        return totalSpace
    }

    /** 可用空间 */
    fun getFreeSpace(): Long {
        if (freeSpace < 0L) {
            freeSpace = sg.bigo.common.StorageUtils.getAvailableExternalStorage()
        }
        return freeSpace
    }

    /** 保存任务 */
    private fun saveTask(id: String, action: Int) {
        // The task name combines the resource id with the action code; InitTask later treats every
        // key in BigoStoragePrefs as a task name to resubmit.
        val taskStr = StorageUtils.appendIndex(id, action)
        StorageLog.logInfo(TAG, "saveStorageTask : $taskStr")
        BigoStoragePrefs.resetTaskCount(taskStr)
        // The id stays in pendingNames until the next ClearTask copies and clears the list.
        pendingNames += id
    }

    /** 初始化任务 比较重 */
    private inner class InitTask : Runnable {

        override fun run() {
            // A second InitTask queued after the first has finished returns here without
            // rebuilding anything.
            if (initDone) return

            /** 初始化数据 */
            unitList = ArrayList(2)
            // Five units are added, one per resource type; UnitTask and ClearTask pick a unit by
            // matching its type with the resource's ResType.
            unitList.add(LyricStorageUnit())
            unitList.add(InstrumentalStorageUnit())
            unitList.add(GuideVocalStorageUnit())
            unitList.add(MixVocalStorageUnit())
            unitList.add(DuetStorageUnit())

            /** 缓存最新版本 */
            initUnits()
            /** 标记迁移状态 */
            markMigrated()
            /** done */
            synchronized(lock) {
                // Any GatedTask that reaches the worker after this point runs its task directly.
                initDone = true
                lock.notifyAll()
            }
            /** 提交待完成的任务 */
            val allTask = BigoStoragePrefs.prefs().all
            // A missing or empty prefs map yields no keys, so nothing is resubmitted.
            val allKeys = if (allTask.isNullOrEmpty()) emptySet() else allTask.keys
            for (taskName in allKeys) {
                StorageLog.logInfo(TAG, "submit suspendTask : $taskName")
                // Each persisted key is turned back into a runnable by StorageUtils.parseTaskName
                // and submitted without a GatedTask wrapper.
                executor.submit(StorageUtils.parseTaskName(taskName))
            }

            /** 提交缓存的任务 */
            while (!taskQueue!!.isEmpty()) {
                // Parked tasks are submitted after the persisted ones, so they run after them on
                // the worker.
                val task = taskQueue!!.poll()
                if (task != null) {
                    StorageLog.logInfo(TAG, "submit waiting Task")
                    executor.submit(task)
                }
            }
            // GatedTask dereferences taskQueue only while initDone is false, which no longer
            // happens once init has finished.
            taskQueue = null

            /** init finished */
            StorageLog.logInfo(TAG, "init task finished ==>")
            StorageDebugger.dump()
            // The trim pass is queued behind all resubmitted work, so it selects from the updated
            // snapshot.
            executor.submit(TrimTask())
        }


        /** 迁移&缓存 */
        private fun initUnits() {
            // When the stored storage version is not 1, the current version is saved and
            // storageUnitInit reset, which lets markMigrated set the flag again.
            if (AppPrefs.storageVersion != 1) {
                AppPrefs.initStorageVersion() /** 缓存当前存储版本 */
                AppPrefs.storageUnitInit = false
            }
            if (!StorageUtils.isEmpty(unitList)) {
                for (storageUnit in unitList) {
                    // Each unit migrates its own data, and this runs on every init, not only after
                    // a version change.
                    storageUnit?.migrateVersion()
                }
            }
        }

        /** 记录库初始化状态info */
        private fun markMigrated() {
            // Writes the flag only while it is false, so this runs once per storage version until
            // initUnits resets it.
            if (!StorageUtils.isEmpty(unitList) && !AppPrefs.storageUnitInit) {
                for (storageUnit in unitList) {
                }
                AppPrefs.storageUnitInit = true
            }
        }

    }

    /** 初始化完成前先入队等待 */
    private inner class GatedTask(private val task: Runnable) : Runnable {

        override fun run() {
            // Only tasks that reach the worker before InitTask completes are parked; InitTask
            // submits them again when it drains taskQueue.
            if (!initDone) {
                taskQueue!!.offer(task)
            } else {
                task.run()
            }
        }

    }

    /** 文件删除 */
    private class ClearTask internal constructor(val items: List<StorageData>?) : Runnable {

        /** 当前是否跳过最新使用的缓存 */
        private var skipRecent: Boolean = false

        init {
            // Callers shown here pass only non-empty selections from the trimmer.
            StorageLog.logInfo(TAG, "clearer enter queue, data.size:${items!!.size}")
        }

        override fun run() {
            StorageLog.logInfo(TAG, "Clearer work")
            if (!StorageUtils.isEmpty(items)) {

                /** 同步拷贝待添加的缓存 */
                val names = synchronized(StorageCleanerHolder.INSTANCE.pendingNames) {
                    // Copying and clearing under the list's own lock keeps an onInsert or onRemove
                    // on another thread from adding a name between the copy and the clear; with
                    // skipRecent false, every pending id is copied.
                    val temp = if (skipRecent) ArrayList(0) else ArrayList(StorageCleanerHolder.INSTANCE.pendingNames)
                    StorageCleanerHolder.INSTANCE.pendingNames.clear()
                    temp
                }

                val deleteList = ArrayList<StorageData>(items!!.size)
                for (data in items) {

                    /** 如果最近有tasks commit 可能需要暂时删除列表中的任务 */
                    val resourceId = data.getId()
                    // Example: if onInsert for lyric id a ran after the trimmer chose it, a is in
                    // names and its file is kept; the name is still cleared, so a later clear may
                    // delete it.
                    if (names.contains(resourceId)) {
                        StorageLog.logInfo(TAG, "res [$resourceId] has been applied recently,can not clear !")
                        continue
                    }
                    val size = data.getSize()

                    /** 删除文件 */
                    val resId = StorageUtils.parseResourceId(data.getId())
                    // The ResType cast throws if the first part is null or of another type, while
                    // a null id only skips the deletion.
                    val idType = resId.first as ResType
                    val id = resId.second as String?

                    val res = StorageCleanerHolder.INSTANCE.unitList.firstOrNull { idType == it.type }

                    var isSuccess = false
                    // Entries with no matching unit, an empty id or a failed delete stay in the
                    // snapshot, and the next trim may choose them again.
                    if (res != null && !TextUtils.isEmpty(id)) {
                        isSuccess = res.deleteById(id!!)
                        if (isSuccess) {

                            /** 记录删除信息，并更新数据库 */
                            deleteList.add(data)
                            data.getSize()
                        }
                    }
                }

                /** 删除数据库信息 */
                StorageCleanerHolder.INSTANCE.trimPolicy.deleteAll(deleteList)
                StorageLog.logInfo(TAG, "Clearn action finished ==>")
                StorageDebugger.dump()
            }
        }

    }

    /** 整理任务 */
    private class TrimTask : Runnable {

        init {
            StorageLog.logInfo(TAG, "TrimTask enter queue")
        }

        override fun run() {
            StorageLog.logInfo(TAG, "TrimTask enter work")
            StorageLog.logInfo(TAG, "before trim action ==>")
            StorageDebugger.dump()

            /** trim selector */
            val trimmer = StorageManager.getInstance().getTrimmer()
            // Without a trimmer nothing is trimmed; otherwise its selection over trimPolicy goes
            // to a ClearTask through submit.
            if (trimmer != null) {
                val select = trimmer.selectItems(StorageCleanerHolder.INSTANCE.trimPolicy)
                if (!StorageUtils.isEmpty(select)) {
                    StorageCleanerHolder.INSTANCE.submit(ClearTask(select))
                }
            }
        }

    }

    /** 删除&插入任务 */
    class UnitTask(private val type: Int, private val resType: ResType, private val id: String) : Runnable {

        init {
            StorageLog.logInfo(TAG, "unitTask enter queue,type = $type,id = $id")
        }

        override fun run() {
            StorageLog.logInfo(TAG, "unitTask work,type = $type,id = $id")
            // Code 1 comes from onInsert, 2 from onRemove and 3 deletes the record; any other code
            // only removes the persisted name and checks for a trim.
            when (type) {
                1 -> {
                    /** 查询缓存数据 */
                    val unit = StorageCleanerHolder.INSTANCE.unitList.firstOrNull { resType == it.type }
                    if (unit == null) {
                        /** error */
                        Logger.error("BigoStorageLib", String.format(Locale.US, TAG + ":" + "insertData failed , can not find unit"))
                    } else {
                        val size = unit.getSize(id)
                        // Sizes of 0 or less are not recorded, but the persisted task is still
                        // removed below.
                        if (size > 0L) {
                            /** 保存数据到db */
                            val data = StorageData(true, StorageUtils.toResourceId(resType, id), size)
                            // A new record starts with count 1 and a touched modify date.
                            data.setCount(1)
                            data.touchModifyDate()
                            StorageCleanerHolder.INSTANCE.trimPolicy.insert(data)
                        }
                    }
                }
                2 -> {
                    val temp = StorageData()
                    temp.setId(StorageUtils.toResourceId(resType, id))
                    StorageCleanerHolder.INSTANCE.trimPolicy.update(temp)
                }
                3 -> {
                    val data = StorageData()
                    data.setId(StorageUtils.toResourceId(resType, id))
                    StorageCleanerHolder.INSTANCE.trimPolicy.delete(data)
                }
                else -> {
                }
            }
            // Removing the persisted name marks the task done, so a later InitTask will not
            // resubmit it; an empty name leaves prefs untouched.
            val taskName = StorageUtils.toTaskName(resType, id, type)
            StorageLog.logInfo(TAG, "removeStorageTask : $taskName")
            if (taskName.isNotEmpty()) {
                BigoStoragePrefs.prefs().edit().remove(taskName).apply()
            }

            StorageLog.logInfo(TAG, "before trim action ==>")
            StorageDebugger.dump()
            // Every unit change is followed by a trim check, in addition to the one InitTask
            // queues.
            val trimmer = StorageManager.getInstance().getTrimmer()
            if (trimmer != null) {
                val select = trimmer.selectItems(StorageCleanerHolder.INSTANCE.trimPolicy)
                if (!StorageUtils.isEmpty(select)) {
                    StorageCleanerHolder.INSTANCE.submit(ClearTask(select))
                }
            }
        }

    }
}
