/*
 * Checks that SystemRemindDialog shows what configDialogInfo gives it, and that each button runs
 * its own callback and then dismissCb, which receives whether the user confirmed. The main looper
 * is idled after each click so that any work the dialog posts runs before the checks.
 */
package com.ralsavo.ui.dialog

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.ralsavo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
class SystemRemindDialogTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        AppContext.init(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun theConfirmButtonCallsBackAndClosesAsConfirmed() {
        val events = mutableListOf<String>()
        val dialog = SystemRemindDialog(activity)
        // Passing false for cancelBtnTextContent hides the cancel button, which is asserted as
        // GONE below.
        dialog.configDialogInfo(
            title = "Signed out",
            content = "Your account signed in on another device",
            confirmBtnTextContent = "OK",
            confirmCb = { events += "confirm" },
            cancelBtnTextContent = false,
            dismissCb = { confirmed -> events += "dismiss $confirmed" }
        )
        dialog.showWithHint()

        assertEquals("Signed out", dialog.findViewById<TextView>(R.id.titleTv).text.toString())
        assertEquals("Your account signed in on another device", dialog.findViewById<TextView>(R.id.contentTv).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.cancelBtn).visibility)
        dialog.findViewById<TextView>(R.id.confirmBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(dialog.isShowing)
        // The button callback runs before dismiss, and dismiss receives true for a confirm.
        assertEquals(listOf("confirm", "dismiss true"), events)
    }

    @Test
    fun theCancelButtonCallsBackAndClosesAsNotConfirmed() {
        val events = mutableListOf<String>()
        val dialog = SystemRemindDialog(activity)
        // With no title or button texts given, the cancel button reads "Cancel" and the hint view
        // is visible.
        dialog.configDialogInfo(
            content = "Leave the recording?",
            cancelCb = { events += "cancel" },
            dismissCb = { confirmed -> events += "dismiss $confirmed" }
        )
        dialog.showWithHint()

        val cancel = dialog.findViewById<TextView>(R.id.cancelBtn)
        assertEquals("Cancel", cancel.text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.contentVHint).visibility)
        cancel.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(dialog.isShowing)
        // A cancel reports false to dismissCb, after its own callback.
        assertEquals(listOf("cancel", "dismiss false"), events)
    }
}
