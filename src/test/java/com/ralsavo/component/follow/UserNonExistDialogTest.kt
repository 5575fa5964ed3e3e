/*
 * Shows UserNonExistDialog over a bare AppCompatActivity, finds it by its fragment tag, checks its
 * message and OK button, and clicks OK. Afterwards the fragment is gone and the activity is
 * finishing. The main looper is idled after showing and after clicking because the fragment
 * transactions run there.
 */
package com.ralsavo.component.follow

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ralsavo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
class UserNonExistDialogTest {

    @Test
    fun itsOkButtonClosesTheDialogAndTheScreen() {
        AppContext.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        UserNonExistDialog.showUserNoExistDialog(activity)
        // Showing the dialog commits its fragment asynchronously, so the looper is idled before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = activity.supportFragmentManager.findFragmentByTag("UserNonExistDialog") as UserNonExistDialog
        val view = dialog.requireView()
        // The texts match the default English resources that Robolectric loads.
        assertEquals("This user does not exist", view.findViewById<TextView>(R.id.singContentTv1).text.toString())
        val ok = view.findViewById<TextView>(R.id.confirmBtn)
        assertEquals("OK", ok.text.toString())
        ok.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(activity.supportFragmentManager.findFragmentByTag("UserNonExistDialog"))
        assertTrue(activity.isFinishing)
    }
}
