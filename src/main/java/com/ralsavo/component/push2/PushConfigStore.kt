package com.ralsavo.component.push2

import android.content.Context
import sg.bigo.common.AppContext

/** The push display's stored settings: the offline page reached per user, and values such as the silence window. */
object PushConfigStore {
    private const val NAME = "push_config"

    private fun prefs() = AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE)

    @JvmField
    val pageStore = PageStore()

    class PageStore {
        /** -1 while no page of the user's offline pushes is being read. */
        fun getPage(uid: Long): Int = prefs().getInt("page_$uid", -1)

        fun setPage(uid: Long, page: Int) {
            prefs().edit().putInt("page_$uid", page).apply()
        }
    }

    /** The stored value of key, of the default's type; the default when none is stored. */
    fun get(key: String, default: Any): Any {
        val all = prefs().all
        return all[key]?.takeIf { default.javaClass.isInstance(it) } ?: default
    }
}
