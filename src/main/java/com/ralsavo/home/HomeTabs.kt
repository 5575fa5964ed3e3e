package com.ralsavo.home

import android.graphics.drawable.Drawable
import sg.bigo.mobile.android.aab.res.ResourceUtils

/** A tab of the home pager: its id, title and icons; [animFile] is played when it is selected. */
class HomeTab(val id: Int, val title: String, val normalIcon: Drawable?, val selectedIcon: Drawable?, val animFile: String? = null)

/**
 * The home tabs and their ids (the values of "key_init_home_tab" and of the "key_switch_tab" event).
 */
object HomeTabs {
    const val MOMENT = 0
    const val SONG = 1
    const val PROFILE = 2

    private val moment by lazy { tab(MOMENT, R.string.home_str_tab_moment, R.drawable.home_ic_tab_moment) }
    private val song by lazy { tab(SONG, R.string.home_str_tab_song, R.drawable.home_ic_tab_song) }
    private val profile by lazy { tab(PROFILE, R.string.home_str_tab_profile, R.drawable.home_ic_tab_profile) }

    private fun tab(id: Int, title: Int, icon: Int) =
        HomeTab(id, ResourceUtils.getString(title), ResourceUtils.getDrawable(icon), ResourceUtils.getDrawable(icon))

    fun isValid(tab: Int) = tab in MOMENT..PROFILE

    fun moment() = moment

    fun song() = song

    fun profile() = profile

    /** The tab a received flower switches to: the profile, where the flowers show. */
    fun flowerTab() = PROFILE

    fun defaultTab() = SONG

    /** The user's own page: the profile tab. */
    fun homeTab() = PROFILE

    fun altTab() = MOMENT
}
