package com.ralsavo.home.songtab

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.google.gson.reflect.TypeToken
import com.ralsavo.component.cache.ApiCacheHelper
import com.ralsavo.component.http.LocalAppBackend
import com.ralsavo.home.songtab.tabs.SongTab
import com.ralsavo.home.songtab.viewmodels.SongTabViewModel
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.init.DiskLruCacheUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The song tab's tabs: the backend's for the device's language and country, stored, and the stored ones without it. */
@RunWith(RobolectricTestRunner::class)
class SongTabViewModelTest {
    @get:Rule
    val local = LocalAppBackend()

    private fun model() = ViewModelProvider(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        .get(SongTabViewModel::class.java)

    /** The disk caches live as long as the test process: what this test stored must not reach the next one. */
    @After
    fun tearDown() {
        for (name in listOf("ApiCacheHelper", "dynamic-resource")) {
            DiskLruCacheUnit.diskCache?.get(name)?.dir?.listFiles()?.forEach { it.delete() }
        }
    }

    @Test
    fun theBackendsTabsAreStoredAndShownAgainWhenTheBackendIsGone() {
        DiskLruCacheUnit(AppInfo(RuntimeEnvironment.getApplication())).initInternal()
        val first = model()
        first.refresh()
        local.await { first.tabs().value != null }
        assertEquals(listOf("Hot", "English"), first.tabs().value!!.map { it.title() })
        val type = object : TypeToken<ArrayList<SongTab>>() {}.type
        local.await { runBlocking { ApiCacheHelper.getApiCache<ArrayList<SongTab>>("sing_tab", null, type) } != null }

        // the next start, without the backend
        local.backend.stop()
        val next = model()
        next.refresh()
        local.await { next.tabs().value != null }
        assertEquals(listOf("Hot", "English"), next.tabs().value!!.map { it.title() })
    }
}
