package com.ralsavo.produce.opus

import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ralsavo.DeepLinkDispatcher
import com.ralsavo.R
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.account.Token
import com.ralsavo.component.account.UserData
import com.ralsavo.stat.StatServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A signed-in user's ralsavo://audit link opens the audit page of a duet; leaving it reports how. */
@RunWith(RobolectricTestRunner::class)
class AuditActivityTest {
    @After
    fun tearDown() = AccountManager2.clear()

    private fun open(link: String): AuditActivity {
        AccountManager2.saveUserData(UserData().apply { setUid(1001L); setToken(Token.fromString("cookie-1001")) })
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // dispatch must return true for the link to count as handled; the page is then built from
        // the intent it started, read back from the host's shadow.
        assertTrue(DeepLinkDispatcher.dispatch(from, Uri.parse(link)))
        return Robolectric.buildActivity(AuditActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
    }

    private fun text(page: AuditActivity, id: Int) = page.findViewById<TextView>(id)

    @Test
    fun theLinkShowsTheDuetAndItsTimes_backAndTheTitleBarReportLeaving() {
        StatServer.start()
        // Events already recorded before this test are skipped by comparing only those after this
        // count.
        val earlier = StatServer.events("audit_detail").size
        val page = open("ralsavo://audit?recording=Under+review&publish_time=1700000000&duet_id=501")
        assertEquals("501", text(page, com.ralsavo.produce.R.id.ivDuetText).text.toString())
        // publish_time 1700000000 is expected to render as the date 2023-11-14.
        assertEquals("2023-11-14", text(page, com.ralsavo.produce.R.id.ivPublishText).text.toString())
        assertEquals("Under review", text(page, com.ralsavo.produce.R.id.ivRecordText).text.toString())
        // no handling time yet: its row is hidden
        assertEquals(android.view.View.GONE, text(page, com.ralsavo.produce.R.id.ivHanding).visibility)
        page.findViewById<android.view.View>(R.id.ivGeneralToolbarLeftImage).performClick()
        assertTrue(page.isFinishing)

        val second = open("ralsavo://audit?recording=Passed&publish_time=1700000000&handing_time=1700003600&duet_id=502")
        // handing_time is 3600 seconds after publish_time and shows the same date; with it
        // present, its row shows a text.
        assertEquals("2023-11-14", text(second, com.ralsavo.produce.R.id.ivHandingText).text.toString())
        second.findViewById<android.view.View>(com.ralsavo.produce.R.id.btnBack).performClick()
        assertTrue(second.isFinishing)
        StatServer.awaitEvent("audit_detail", earlier + 3)
        // Each opening reports action "1" with its duet id; the title bar's left image then
        // reports "3" and btnBack reports "2", in this order.
        assertEquals(listOf("1" to "501", "3" to "501", "1" to "502", "2" to "502"),
            StatServer.events("audit_detail").drop(earlier).map { it["action"] to it["duet_id"] })
    }
}
