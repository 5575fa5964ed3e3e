/*
 * Derives the app's foreground state from Activity lifecycle callbacks and sends foreground and
 * background events to AppStateListeners. ActivityCallbacks keeps a key list for each lifecycle
 * stage, covering every Activity not passed to registerActivity, and copies each list's size into
 * a LiveData count. The start, resume and stop callbacks compare those counts with isInForeground
 * to pick which dispatch to fire. The flag itself is flipped by ProcessStateListener, which init
 * adds. Fragment logging is attached to each AppCompatActivity on creation and detached on
 * destroy.
 */
package com.ralsavo.component.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralsavo.base.BaseActivity
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.util.LogFilters
import sg.bigo.arch.mvvm.asLiveData
import sg.bigo.mobile.android.srouter.api.SRouter
import java.util.WeakHashMap

/**
 * Tracks whether the app is in the foreground and keeps the registry of
 * [AppStateListener]s, driven by [Application.ActivityLifecycleCallbacks]:
 * - [AppStateListener.onStartForeground] fires when an Activity starts while [startedCount] is 0
 * - [AppStateListener.onForeground] fires when an Activity resumes while Activities are started
 * - [AppStateListener.onBackground] fires when [startedCount] drops to 0
 *
 * The foreground hooks only fire while [isInForeground] is false, the background
 * hook only while it is true.
 */
object AppLifecycleManager {
    // region Listener registry
    private val listeners = mutableListOf<AppStateListener>()
    /**
     * Holds the activityKey of each Activity that is excluded from tracking; writes and
     * checkRegistered lock on this list.
     */
    private val registeredActivityKeys = mutableListOf<String>()

    /** Activities passed to [registerActivity] are left out of the bookkeeping below. */
    fun isRegistered(activity: Activity): Boolean = checkRegistered(activity)

    // endregion

    // region Activity bookkeeping (derived foreground state)
    private val createdActivityKeys: MutableList<String> = mutableListOf()
    /**
     * Each callback adds one key, so an Activity started twice without a stop appears twice;
     * remove drops only the first match.
     */
    private val startedActivityKeys: MutableList<String> = mutableListOf()
    private val resumedActivityKeys: MutableList<String> = mutableListOf()

    /**
     * These are read-only views of the live lists above, not snapshots, so they change as the
     * callbacks add and remove keys.
     */
    val createdActivities: List<String> = createdActivityKeys
    val startedActivities: List<String> = startedActivityKeys
    val resumedActivities: List<String> = resumedActivityKeys

    /**
     * Each count is set to the size of its key list right after the list changes; assigning value
     * is LiveData's main-thread setValue, and Activity callbacks run on the main thread.
     */
    private val startedCount = MutableLiveData(0)
    private val createdCount = MutableLiveData(0)
    private val resumedCount = MutableLiveData(0)

    val startedCountData: LiveData<Int> = startedCount.asLiveData()
    val createdCountData: LiveData<Int> = createdCount.asLiveData()
    val resumedCountData: LiveData<Int> = resumedCount.asLiveData()

    /**
     * Only written through setInForeground; in the shown code ProcessStateListener sets it when
     * the foreground and background hooks fire.
     */
    private var inForeground = false

    fun setInForeground(foreground: Boolean) {
        inForeground = foreground
    }

    // endregion

    @get:JvmStatic
    val isInForeground: Boolean
        get() = inForeground

    /** Wire up Activity callbacks and the default listeners. */
    fun init(application: Application) {
        // Only lifecycle events after this call are seen, so init should run before the first
        // Activity is created for the counts to match.
        application.registerActivityLifecycleCallbacks(ActivityCallbacks())
        // ProcessStateListener is added first, so by the time later listeners get a dispatch,
        // isInForeground already reflects it.
        addListener(ProcessStateListener())
        addListener(LogActivityLifecycleListener())
        // createdActivityKeys leaves out registered Activities, so they never count toward the
        // two-page threshold checked here.
        BaseActivity.setFinishCallback { ctx ->
            // 已创建的 Activity 少于 2 个即只剩当前页面，关闭后回到首页。
            if (createdActivityKeys.size < 2) {
                SRouter.getInstance().route("/feat/home").start(ctx)
            }
        }
    }

    /**
     * Listeners keep their insertion order and duplicates are allowed, so adding one twice makes
     * it fire twice.
     */
    fun addListener(listener: AppStateListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun registerActivity(act: Activity) {
        // If an Activity is registered after its onActivityCreated has run, its created key stays
        // forever, because onActivityDestroyed then skips the removal.
        if (!registeredActivityKeys.contains(activityKey(act))) synchronized(registeredActivityKeys) { registeredActivityKeys.add(activityKey(act)) }
    }

    private fun checkRegistered(activity: Activity): Boolean =
        synchronized(registeredActivityKeys) { registeredActivityKeys.contains(activityKey(activity)) }


    // region Listener dispatch

    private fun dispatchStartForeground(activity: Activity) {
        // Every listener gets the Activity that triggered the transition, in the order the
        // listeners were added.
        synchronized(listeners) { listeners.forEach { it.onStartForeground(activity) } }
    }

    private fun dispatchForeground(activity: Activity) {
        synchronized(listeners) { listeners.forEach { it.onForeground(activity) } }
    }

    private fun dispatchBackground(activity: Activity) {
        synchronized(listeners) { listeners.forEach { it.onBackground(activity) } }
    }

    // endregion

    private class FragmentLogger : FragmentManager.FragmentLifecycleCallbacks() {
        /**
         * Reads SettingRepo.isLogFragmentLifecycle on each call, so changing the setting takes
         * effect without registering the callbacks again.
         */
        fun canLog(f: Fragment?, fm: FragmentManager?, msg: String?) {
            if (SettingRepo.isLogFragmentLifecycle) {
                LogFilters.printAndReturn("$msg [f:$f, fm:$fm", "log-app-lifecycle")
            }
        }

        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            super.onFragmentPaused(fm, f)
            if (SettingRepo.isLogFragmentLifecycle) {
                LogFilters.printAndReturn("onFragmentPaused [fm:$fm, f:$f", "log-app-lifecycle")
            }
        }

        override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
            super.onFragmentCreated(fm, f, savedInstanceState)
            canLog(f, fm, "onFragmentCreated")
        }

        override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
            super.onFragmentStopped(fm, f)
            canLog(f, fm, "onFragmentStopped")
        }

        override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
            super.onFragmentStarted(fm, f)
            canLog(f, fm, "onFragmentStarted")
        }

        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
            super.onFragmentViewDestroyed(fm, f)
            canLog(f, fm, "onFragmentViewDestroyed")
        }

        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            super.onFragmentDestroyed(fm, f)
            canLog(f, fm, "onFragmentDestroyed")
        }

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            super.onFragmentResumed(fm, f)
            canLog(f, fm, "onFragmentResumed")
        }
    }

    /**
     * 记录 Activity 生命周期事件并维护各阶段的 Activity 列表与计数。
     */
    private class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
        /**
         * Weak keys let a destroyed Activity be collected even if its entry stays;
         * onActivityDestroyed also removes the entry after unregistering.
         */
        private val fragmentLoggers = WeakHashMap<Activity, FragmentLogger>()

        // region Activity lifecycle

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            LogFilters.printAndReturn("onActivityCreated [activity:$activity", "log-app-lifecycle")
            // 添加 fragmentLoggers
            if (activity is AppCompatActivity) {
                fragmentLoggers[activity] = FragmentLogger()
                fragmentLoggers[activity]?.let {
                    activity.supportFragmentManager.registerFragmentLifecycleCallbacks(it, true)
                }
            }
            if (!isRegistered(activity)) {
                createdActivityKeys.add(activityKey(activity))
                createdCount.value = createdActivityKeys.size
            }
        }

        override fun onActivityStarted(activity: Activity) {
            LogFilters.printAndReturn("onActivityStarted [activity:$activity", "log-app-lifecycle")
            if (!isRegistered(activity)) {
                // Checked before the key is added: a count of 0 means no tracked Activity is
                // started, as on first launch or on return from Home, and onStartForeground fires.
                if (!isInForeground && startedCount.value == 0) {
                    dispatchStartForeground(activity)
                }
                startedActivityKeys.add(activityKey(activity))
                startedCount.value = startedActivityKeys.size
            }
        }

        override fun onActivityResumed(activity: Activity) {
            LogFilters.printAndReturn("onActivityResumed [activity:$activity", "log-app-lifecycle")
            if (!isRegistered(activity)) {
                resumedActivityKeys.add(activityKey(activity))
                resumedCount.value = resumedActivityKeys.size
                // Fires onForeground on the first resume after a start; once ProcessStateListener
                // has set the flag, moving from A to B resumes B without a new dispatch.
                if (!isInForeground && startedCount.value != 0 && (resumedCount.value ?: 0) > 0) {
                    dispatchForeground(activity)
                }
            }
        }

        override fun onActivityPaused(activity: Activity) {
            LogFilters.printAndReturn("onActivityPaused [activity:$activity", "log-app-lifecycle")
            if (!isRegistered(activity)) {
                resumedActivityKeys.remove(activityKey(activity))
                resumedCount.value = resumedActivityKeys.size
            }
        }

        override fun onActivityStopped(activity: Activity) {
            LogFilters.printAndReturn("onActivityStopped [activity:$activity", "log-app-lifecycle")
            if (!isRegistered(activity)) {
                startedActivityKeys.remove(activityKey(activity))
                startedCount.value = startedActivityKeys.size
                // Example: with A and B started, stopping A leaves 1 and nothing fires; pressing
                // Home then stops B, the count reaches 0 and onBackground fires.
                if (isInForeground && startedCount.value == 0) {
                    dispatchBackground(activity)
                }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}
        override fun onActivityDestroyed(activity: Activity) {
            LogFilters.printAndReturn("onActivityDestroyed [activity:$activity", "log-app-lifecycle")
            // 移除关联 fragmentLoggers
            if (activity is AppCompatActivity) {
                // Only AppCompatActivity instances created after init got a logger, so for any
                // other Activity the lookup is null.
                val fragmentLogger = fragmentLoggers[activity]
                if (fragmentLogger != null) {
                    activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(
                        fragmentLogger
                    )
                    fragmentLoggers.remove(activity)
                }
            }
            if (!isRegistered(activity)) {
                createdActivityKeys.remove(activityKey(activity))
                createdCount.value = createdActivityKeys.size
            }
        }
        // endregion
    }
}
