package com.ralsavo.ui.dialog.follow

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
import com.ralsavo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sg.bigo.bigohttp.BigoHttp
import sg.bigo.bigohttp.ClientConfig
import sg.bigo.bigohttp.ClientHolder
import sg.bigo.common.AppContext

// its own sandbox: the settings objects behind SettingRepo keep the storage of the first Application they were given
@Config(instrumentedPackages = ["com.ralsavo.ui.dialog.follow"])
@RunWith(RobolectricTestRunner::class)
class FollowSuccessDialogTest {

    @Test
    fun theFirstFollowTipShowsOnceAndItsButtonClosesIt() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        // the dialog's picture URL comes from the settings (none fetched here: the default)
        SettingsManager.init(SettingsConfig.Builder().context(app).build())
        // and is checked against Fresco's disk cache, whose pipeline fetches through BigoHttp
        if (ClientHolder.getClient() == null) {
            BigoHttp.init(ClientConfig.ClientConfigBuilder().setDisabled(false).build(app))
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        assertTrue(FollowSuccessDialog.showDialog(activity, 1))
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = activity.supportFragmentManager.findFragmentByTag("FollowSuccessDialog") as FollowSuccessDialog
        val view = dialog.requireView()
        assertEquals("Followed", view.findViewById<TextView>(R.id.singTitleTv).text.toString())
        view.findViewById<TextView>(R.id.confirmBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("FollowSuccessDialog"))

        assertFalse(FollowSuccessDialog.showDialog(activity, 1))
    }
}
