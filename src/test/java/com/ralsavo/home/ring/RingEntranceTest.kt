package com.ralsavo.home.ring

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
import com.ralsavo.component.http.LocalAppBackend
import com.ralsavo.home.ring.dialog.RingDialog
import com.ralsavo.home.ring.proto.RingEntry
import com.ralsavo.home.ring.repository.RingRepository
import com.ralsavo.home.ring.viewmodel.RingViewModel
import com.ralsavo.home.ring.widget.RingEntranceView
import com.ralsavo.ui.web.WebActivity
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.init.DiskLruCacheUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sg.bigo.arch.mvvm.LiveEventBus

/** The ring entrance against the app backend stand-in: the running activity, its tip once, its page on a tap. */
@RunWith(RobolectricTestRunner::class)
class RingEntranceTest {
    @get:Rule
    val local = LocalAppBackend()

    @Test
    fun theRingActivityComesFromTheBackendItsTipShowsOnceAndATapOpensItsPage() {
        val app = RuntimeEnvironment.getApplication()
        DiskLruCacheUnit(AppInfo(app)).initInternal()
        // the settings the entrance reads (the rank switch)
        SettingsManager.init(SettingsConfig.Builder().context(app).build())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val model = ViewModelProvider(activity).get(RingViewModel::class.java)
        val posted = mutableListOf<Pair<Boolean, RingEntry?>>()
        LiveEventBus.get<Pair<Boolean, RingEntry?>>("key_ring_entrance").observe(activity) { posted += it }

        model.refresh()
        local.await { posted.isNotEmpty() }
        val entry = model.ringSelection().value!!
        // the running activity of the seed (id 7), its page served by the backend
        assertEquals(7L, entry.id)
        assertEquals(local.backend.fileUrl("activity", 7), entry.url)
        assertEquals(true, model.ringList().value)
        // its tip is due: home shows it
        assertEquals(true to entry, posted.last())
        RingDialog(activity, entry).showDialog()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // once shown, the next load of the same activity brings no tip
        local.await { runBlocking { RingRepository.isRingTipShow(7L) } == false }
        model.refresh()
        local.await { posted.size == 2 }
        assertEquals(false to entry, posted.last())

        // a tap on the entrance opens the activity's page
        RingEntranceView(activity).apply { setData(entry) }.performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertEquals(entry.url, page.getStringExtra("extra_url"))
    }
}
