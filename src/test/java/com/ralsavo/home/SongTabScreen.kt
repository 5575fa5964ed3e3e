package com.ralsavo.home

import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
import com.ralsavo.home.songtab.SongTabFragment
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.init.DiskLruCacheUnit
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import sg.bigo.mobile.android.srouter.api.SRouter

/** Home as the route /feat/home opens it (with the settings and the disk cache the start sets up), and its song tab. */
internal fun openSongTab(): Pair<HomeActivity, SongTabFragment> {
    val app = RuntimeEnvironment.getApplication()
    SettingsManager.init(SettingsConfig.Builder().context(app).build())
    DiskLruCacheUnit(AppInfo(app)).initInternal()
    val intent = android.content.Intent(app, SRouter.getInstance().findClass("/feat/home"))
    val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
    val fragment = home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
    return home to fragment.childFragmentManager.fragments.filterIsInstance<SongTabFragment>().single()
}

/** The disk caches live as long as the test process: what a test of home stored must not reach the next one. */
internal fun clearHomeCaches() {
    for (name in listOf("ApiCacheHelper", "dynamic-resource")) {
        DiskLruCacheUnit.diskCache?.get(name)?.dir?.listFiles()?.forEach { it.delete() }
    }
}
