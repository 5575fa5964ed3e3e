/*
 * Gathers screen and system UI measurements. On first use the object loads the system build
 * properties and a display id string. getStatusBarHeightCompat later checks that string to decide
 * whether to try an alternate framework dimension before the standard one, and caches the height
 * it resolves in statusBarHeight for all later calls. The screen size methods query the default
 * display through WindowManager, and getNavBarHeight is the gap between the real display height
 * and the app's usable height.
 */
package com.ralsavo.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.os.DeadObjectException
import android.os.DeadSystemException
import android.os.Environment
import android.view.WindowManager
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Locale
import java.util.Properties
import kotlin.math.max

/**
 * DisplayUtils 工具类，用于获取屏幕和系统界面相关参数
 */
object DisplayUtils {
    /**
     * -1 means not yet resolved; after the first completed call to getStatusBarHeightCompat it
     * holds the cached result, which can be 0.
     */
    private var statusBarHeight: Int = -1
    private var isLargeScreen: Boolean = false
    private var sHasCheckedScreenSize: Boolean = false
    /**
     * While it is -1.0f, getStatusBarHeightCompat falls back to getDefaultStatusBarHeight.
     */
    private var DENSITY = -1.0f
    private val mzBoards = arrayOf("m9", "M9", "mx", "MX")

    /**
     * Value of ro.build.display.id, or null when neither build.prop nor the reflective
     * SystemProperties lookup yields it.
     */
    private var mDisplayId: String? = null

    init {
        val buildProperties = Properties()
        // Only below Android O is build.prop read directly; on newer versions the Properties stay
        // empty, so every lookup goes through SystemProperties.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            var fileInputStream: FileInputStream? = null
            try {
                fileInputStream = FileInputStream(File(Environment.getRootDirectory(), "build.prop"))
                buildProperties.load(fileInputStream)
                try {
                    fileInputStream.close()
                } catch (e: IOException) {
                }
            } catch (e: Exception) {
                // A failed read is ignored, and whatever was loaded before the failure stays in
                // buildProperties.
                try {
                    fileInputStream?.close()
                } catch (e: IOException) {
                }
            } catch (th: Throwable) {
                // Throwables that are not Exceptions are rethrown after closing the stream, which
                // makes initialization of the object fail.
                try {
                    fileInputStream?.close()
                } catch (e: IOException) {
                    throw th
                }
                throw th
            }
        }
        try {
            // SystemProperties is a hidden framework class, so its static get(String) is looked up
            // by reflection; if that fails, mDisplayId stays null.
            val forName = Class.forName("android.os.SystemProperties")
            val method = forName.getDeclaredMethod("get", String::class.java)
            mDisplayId = readSystemProperty(buildProperties, method, "ro.build.display.id")
        } catch (e2: Exception) {
        }
    }

    /**
     * Looks up the framework status_bar_height dimension by name; getIdentifier returns 0 when the
     * name is missing, and getDimensionPixelSize then throws rather than returning a default.
     */
    fun getStatusBarHeightRes(context: Context): Int {
        val resources = context.resources
        val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(identifier)
    }

    @SuppressLint("PrivateApi")
    fun getStatusBarHeightCompat(context: Context): Int {
        //没有获取高度的话再尝试一次
        var obj: Any?
        var field: Field?
        if (statusBarHeight == -1) {
            try {
                // The internal R.dimen class exposes resource ids as static int fields; an
                // instance is created only to pass to Field.get.
                val rClz = Class.forName("com.android.internal.R\$dimen")
                obj = rClz.newInstance()
                // 魅族机型优先尝试 status_bar_height_large
                field = if (Build.BOARD != null && mzBoards.contains(Build.BOARD) || (mDisplayId != null) && (!mDisplayId!!.isEmpty()) && mDisplayId!!.contains("flyme")) {
                    try {
                        rClz.getField("status_bar_height_large")
                    } catch (e: Throwable) {
                        null
                    }
                } else {
                    null
                }
                // 否则取默认的 status_bar_height
                if (field == null) {
                    field = rClz.getField("status_bar_height")
                }
            } catch (e: Throwable) {
                field = null
                obj = null
            }

            if (field != null && obj != null) {
                try {
                    // The field holds a resource id, converted through its string form to Int and
                    // resolved against this context's resources; any failure leaves
                    // statusBarHeight at -1 for the fallback below.
                    statusBarHeight = context.resources.getDimensionPixelSize(field.get(obj).toString().toInt())
                } catch (e: Throwable) {
                }
            }

            val isLargeScreen: Boolean
            if (!sHasCheckedScreenSize) {
                // Infix `and` binds tighter than `>=`, so the masked size class is compared and
                // both LARGE and XLARGE count as large; the result is computed once and reused.
                isLargeScreen = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE

                DisplayUtils.isLargeScreen = isLargeScreen
                sHasCheckedScreenSize = true
            } else {
                isLargeScreen = DisplayUtils.isLargeScreen
            }
            // 大屏设备上取到的值大于默认高度时置为 0
            if (isLargeScreen && statusBarHeight > getDefaultStatusBarHeight(context)) {
                // Example: with density 3.0 the default is 75 px, so a reflected 96 px on a large
                // screen becomes 0; because 0 is not -1, later calls return 0 without recomputing.
                statusBarHeight = 0
            } else if (statusBarHeight <= 0) {
                //都没有取到 为statusBarHeight 设置android默认尺寸
                statusBarHeight = if (DENSITY == -1.0f) {
                    getDefaultStatusBarHeight(context)
                } else {
                    (DENSITY * 25.0f + 0.5f).toInt()
                }
            }
        }
        return statusBarHeight
    }

    /**
     * Reports the display's app-usable width, which may exclude areas reserved for system
     * decorations.
     */
    fun getScreenWidth(c: Context): Int {
        val wm = c.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        return display.width
    }

    /**
     * Converts a 25 dp status bar to pixels, rounded to nearest: density 2.75 gives 68.75 + 0.5 =
     * 69.25, truncated to 69.
     */
    private fun getDefaultStatusBarHeight(context: Context): Int {
        return (getDensity(context) * 25.0f + 0.5).toInt()
    }

    private fun getDensity(context: Context): Float {
        val sDensity = context.resources.displayMetrics
        return sDensity.density
    }

    /**
     * Example: 2400 real minus 2256 usable gives 144 px; the result is 0 when getRealScreenHeight
     * falls back to getScreenHeight.
     */
    fun getNavBarHeight(context: Context): Int {
        return getRealScreenHeight(context) - getScreenHeight(context)
    }

    private fun getRealScreenHeight(context: Context): Int {
        val w = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = w.defaultDisplay
        val screenResolution = Point()
        // getSize can fail when the system server has died. That case is detected by the wrapped
        // cause (DeadSystemException from N, DeadObjectException before) and answered with the
        // usable height, while any other RuntimeException is rethrown.
        try {
            defaultDisplay.getSize(screenResolution)
        } catch (e: RuntimeException) {
            val cause = e.cause
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (cause is DeadSystemException) {
                    return getScreenHeight(context)
                }
            } else if (cause is DeadObjectException) {
                return getScreenHeight(context)
            }
            throw e
        }

        // getRealSize exists from API 17; taking the max keeps the result no smaller than the
        // usable height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val realScreenResolution = Point()
            defaultDisplay.getRealSize(realScreenResolution)
            screenResolution.y = max(realScreenResolution.y, screenResolution.y)
        }
        return screenResolution.y
    }

    fun getScreenHeight(c: Context): Int {
        val wm = c.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        return display.height
    }

    /**
     * Prefers the build.prop value, lowercased with the default locale. When it is absent, the
     * method calls the static SystemProperties.get through the given Method and returns its result
     * unchanged, or null if the call or cast fails.
     */
    private fun readSystemProperty(properties: Properties, method: Method, str: String): String? {
        var property = properties.getProperty(str)
        if (property == null) {
            return try {
                @Suppress("DEPRECATION")
                method.invoke(null, str) as String
            } catch (e: Exception) {
                null
            }
        }
        return property.lowercase(Locale.getDefault())
    }
}
