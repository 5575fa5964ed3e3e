/*
 * Installs MultiDex while the base context is attached, rather than in initInternal, which is
 * empty.
 */
package com.ralsavo.unit.init

import android.content.Context
import android.os.Build
import androidx.multidex.MultiDex
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit

class MultidexUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    private fun attachMultidex(context: Context?) {
        // Only API levels below 21 call MultiDex.install. From 21 upward this method does nothing.
        if (Build.VERSION.SDK_INT < 21) {
            MultiDex.install(context)
        }
    }

    override fun initInternal() {
    }

    override fun getPriority(): Int = 0

    override fun getProcessType(): Int = 1

    override fun onAttachContext(context: Context) {
        super.onAttachContext(context)
        attachMultidex(context)
    }
}
