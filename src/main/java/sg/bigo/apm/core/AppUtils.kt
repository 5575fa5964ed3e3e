/*
 * Holds process-wide Android state for the package: the Application, taken from init or else from
 * AppContext, activity tracking fields, a set of extra uncaught-exception handlers and a small
 * preference store. Nearly every method goes through getApplication, so calling init first avoids
 * the IllegalStateException it throws when neither source yields an Application. Version code and
 * boolean flags live in the private perf_boot preferences. Reads fall back to the default shared
 * preferences and copy any value found there into perf_boot. installUncaughtHandler puts a
 * CrashLogger in front of whatever default handler was installed before it.
 */
package sg.bigo.apm.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.preference.PreferenceManager
import sg.bigo.common.AppContext
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

object AppUtils {
    /**
     * Set only by init; while it is null, getApplication resolves the Application from AppContext
     * again on every call instead of caching it.
     */
    private var application: Application? = null

    /**
     * Internal so other module code can update them; nothing in this object assigns
     * currentActivity or changes activityNames, it only hands them out.
     */
    internal var currentActivity: Activity? = null
    internal val activityNames = ArrayList<String>()
    /**
     * Backed by a ConcurrentHashMap key set, so adds from several threads need no lock and a
     * handler added twice is kept once.
     */
    internal val uncaughtHandlers: MutableSet<Thread.UncaughtExceptionHandler> =
        Collections.newSetFromMap(ConcurrentHashMap())
    private const val VERSION_CODE_KEY = "current_vercode"
    private const val PREFS_NAME = "perf_boot"

    /**
     * Defaults to true and is only read here by isEnabled; it is internal, so other module code
     * may change it.
     */
    internal var enabled = true

    @JvmStatic
    fun getContext(): Context = getApplication().applicationContext

    @JvmStatic
    fun getCurrentActivity(): Activity? = currentActivity

    @JvmStatic
    fun getCurrentActivityName(): String = currentActivity?.javaClass?.simpleName ?: ""

    @JvmStatic
    fun getApplication(): Application {
        if (application != null) {
            return application!!
        }
        // Only reached before init; the result is not stored, so this lookup runs again on each
        // call until init sets the field.
        val app = AppContext.getContext()
        if (app == null || app.applicationContext !is Application) {
            throw IllegalStateException("AppUtils not init")
        }
        return app.applicationContext as Application
    }

    @JvmStatic
    fun init(app: Application) {
        application = app
        // Each init call registers another ActivityTracker, so calling init twice leaves two of
        // them registered.
        app.registerActivityLifecycleCallbacks(ActivityTracker())
    }

    @JvmStatic
    fun addUncaughtHandler(handler: Thread.UncaughtExceptionHandler) {
        uncaughtHandlers.add(handler)
    }

    @JvmStatic
    fun installUncaughtHandler() {
        val crash = CrashLogger()
        // The current default is read before it is replaced so that it becomes the fallback;
        // calling this method twice nests the first chain inside the second.
        val fallback = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(ChainedUncaughtHandler(crash, fallback))
    }

    @JvmStatic
    fun setVersionCode(value: Int) {
        // apply writes to disk asynchronously, but later reads in this process see the new value
        // at once.
        getApplication().applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putInt(VERSION_CODE_KEY, value).apply()
    }

    @JvmStatic
    fun getVersionCode(): Int {
        if (getApplication().applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .contains(VERSION_CODE_KEY)
        ) {
            return getApplication().applicationContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(VERSION_CODE_KEY, 0)
        }

        // Migration path: if perf_boot lacks the key and the default preferences hold 42, then 42
        // is copied into perf_boot and returned, and the default entry is left in place. If
        // neither store holds the key, the result is 0.
        if (PreferenceManager.getDefaultSharedPreferences(getApplication().applicationContext)
                .contains(VERSION_CODE_KEY)
        ) {
            val v = PreferenceManager.getDefaultSharedPreferences(getApplication().applicationContext)
                .getInt(VERSION_CODE_KEY, 0)
            setVersionCode(v)
            return v
        }

        return 0
    }

    @JvmStatic
    fun hasVersionCode(): Boolean =
        getApplication().applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .contains(VERSION_CODE_KEY) || PreferenceManager.getDefaultSharedPreferences(getApplication().applicationContext)
            .contains(VERSION_CODE_KEY)

    @JvmStatic
    fun getActivityNames(): ArrayList<String> = activityNames

    @JvmStatic
    fun getBooleanFlag(key: String): Boolean {
        if (getApplication().applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .contains(key)
        ) {
            return getApplication().applicationContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, true)
        }

        if (PreferenceManager.getDefaultSharedPreferences(getApplication().applicationContext)
                .contains(key)
        ) {
            val v = PreferenceManager.getDefaultSharedPreferences(getApplication().applicationContext)
                .getBoolean(key, true)
            setBooleanFlag(key, v)
            return v
        }

        return true
    }

    @JvmStatic
    fun setBooleanFlag(key: String, value: Boolean) {
        getApplication().applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun registerLifecycleCallbacks(callbacks: Application.ActivityLifecycleCallbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks)
    }

    @JvmStatic
    fun unregisterLifecycleCallbacks(callbacks: Application.ActivityLifecycleCallbacks) {
        getApplication().unregisterActivityLifecycleCallbacks(callbacks)
    }

    @JvmStatic
    fun isEnabled(): Boolean = enabled

    @JvmStatic
    fun <T> getSystemService(name: String): T =
        getApplication().applicationContext.getSystemService(name) as T

    /** 在以包名命名的 SharedPreferences 中把 KEY_IS_ANALYSE 置为 false。 */
    @JvmStatic
    internal fun clearAnalyseFlag() {
        val editor = getApplication().applicationContext
            .getSharedPreferences(getApplication().applicationContext.packageName, Context.MODE_PRIVATE).edit()
        editor.putBoolean("KEY_IS_ANALYSE", false)
        editor.apply()
    }
}
