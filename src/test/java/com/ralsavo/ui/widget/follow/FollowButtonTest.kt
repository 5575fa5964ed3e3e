/*
 * Runs FollowButton through a follow and an unfollow whose requests go through RelationManager to
 * a local backend. The toggle helper acts as a click would: the button saves its status and shows
 * loading, RelationManager makes the request, and the relation the backend returns for the uid is
 * written back to the button. That relation drives the label, the icons and the SVGA animation.
 * Unfollowing first goes through UnFollowConfirmDialog, and the request count shows nothing is
 * sent before the user confirms. MockWebServer serves responses in order, so each one is enqueued
 * just before its toggle.
 */
package com.ralsavo.ui.widget.follow

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
import com.opensource.svgaplayer.SVGADrawable
import com.ralsavo.R
import com.ralsavo.component.follow.RelationManager
import com.ralsavo.component.http.LocalBackend
import com.ralsavo.ui.dialog.follow.UnFollowConfirmDialog
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sg.bigo.arch.result.Result2 as CResult
import java.time.Duration

// its own sandbox: the settings objects behind SettingRepo keep the storage of the first Application they were given
@Config(instrumentedPackages = ["com.ralsavo.ui.widget.follow"])
@RunWith(RobolectricTestRunner::class)
class FollowButtonTest {
    /**
     * Local MockWebServer the app's HTTP calls reach; its request count and takeRequest are read
     * below.
     */
    @get:Rule
    val backend = LocalBackend()

    /** What a caller does on a click: loading while RelationManager toggles, then the relation the backend gave. */
    private suspend fun toggle(button: FollowButton, uid: Long, relation: Int) {
        // Puts the button into its loading state, which is checked before the request is made.
        button.suspendWithSavedStatus()
        assertEquals(View.VISIBLE, button.binding.loadingBar.visibility)
        assertFalse(button.isEnabled)
        // The result maps uid to relation: the cast fails the test on any non-success result, and
        // the !! fails it if the uid is missing.
        button.relation = (RelationManager.toggleFollowRelation(uid, relation, 2) as CResult.Success).value!![uid]!!
    }

    @Test
    fun followAndUnfollowGoThroughRelationManagerAndTheButtonAnimatesBetweenThem() = runBlocking {
        SettingsManager.init(SettingsConfig.Builder().context(RuntimeEnvironment.getApplication()).build())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val button = FollowButton(activity)
        activity.setContentView(button)
        // -1 means no animation has reported yet, so the later check proves the listener ran.
        var animationDone = -1
        button.onAnimationDoneListener = { animationDone = it }
        // Relation 0 gives the Follow label with the add icon.
        button.relation = 0
        assertEquals("Follow", button.binding.text.text.toString())
        assertEquals(View.VISIBLE, button.binding.addImage.visibility)

        // follow: the "I follow" animation plays, then reports the state it ended in
        backend.server.enqueue(MockResponse().setBody("""{"res_code":0,"data":{"uid_2_relation":{"21":1}}}"""))
        // The button's relation is 0 here, so RelationManager sends the add request.
        toggle(button, 21L, button.relation)
        assertEquals("/ksing/follow/add-follow", backend.server.takeRequest().requestUrl.encodedPath())
        assertEquals(View.VISIBLE, button.binding.iconCenter.visibility)
        assertTrue(button.binding.iconCenter.drawable is SVGADrawable)
        assertTrue(button.binding.iconCenter.isAnimating)
        // 600 ms of looper time lets the follow animation end and hand relation 1 to the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(1, animationDone)

        // unfollow: asked first; nothing is sent until the user confirms
        var confirmed = false
        // The callback only sets a flag; the unfollow request itself is made by toggle after the
        // confirm.
        assertTrue(UnFollowConfirmDialog.showDialog(activity, "Ann", 2) { confirmed = true })
        shadowOf(Looper.getMainLooper()).idle()
        // Still only the follow request: showing the dialog sent nothing.
        assertEquals(1, backend.server.requestCount)
        // The dialog is looked up by the tag it was added under.
        val dialog = activity.supportFragmentManager.findFragmentByTag("UnFollowConfirmDialog") as UnFollowConfirmDialog
        dialog.requireView().findViewById<TextView>(R.id.confirmBtn).performClick()
        assertTrue(confirmed)
        backend.server.enqueue(MockResponse().setBody("""{"res_code":0,"data":{"uid_2_relation":{"21":0}}}"""))
        // The button's relation is 1 now, so RelationManager sends the delete request.
        toggle(button, 21L, button.relation)
        assertEquals("/ksing/follow/del-follow", backend.server.takeRequest().requestUrl.encodedPath())
        assertEquals("Follow", button.binding.text.text.toString())
        // Relation 0 from the backend brings back the Follow label and hides the center icon.
        assertEquals(View.INVISIBLE, button.binding.iconCenter.visibility)
    }
}
