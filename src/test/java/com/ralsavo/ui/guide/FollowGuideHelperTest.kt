/*
 * Checks that FollowGuideHelper finds the first visible follow row of a RecyclerView and reports
 * the view and offset it would put its guide on. Each run builds a real activity and a
 * MultiTypeListAdapter whose FollowBinder makes rows holding a content view and a follow button,
 * with the button's status taken from the item. The list is submitted and the main looper idled so
 * the rows exist before the helper is asked. The looper is then idled again, and the show callback
 * stores its arguments in a local, so null means no guide was shown.
 */
package com.ralsavo.ui.guide

import android.content.Context
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.ralsavo.ui.widget.follow.AbsFollowButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.common.AppContext
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FollowGuideHelperTest {

    /**
     * Item bound by FollowBinder; its status is copied onto the row's follow button.
     */
    private class Followed(val status: Int)

    /**
     * A concrete AbsFollowButton whose status-change hook is empty, so setting status only changes
     * the stored value.
     */
    private class PlainFollowButton(context: Context) : AbsFollowButton(context) {
        override fun onStatusChanged(oldStatus: Int, newStatus: Int) {}
    }

    private class FollowHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private class FollowBinder : ItemViewBinder<Followed, FollowHolder>() {
        /**
         * Rows are built in code with fixed sizes, 300 x 120 for the content and 80 x 40 for the
         * button, so both ids sit under one item view with non-zero size.
         */
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FollowHolder {
            val row = FrameLayout(parent.context)
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120)
            row.addView(View(parent.context).apply { id = CONTENT_ID }, FrameLayout.LayoutParams(300, 120))
            row.addView(PlainFollowButton(parent.context).apply { id = BUTTON_ID }, FrameLayout.LayoutParams(80, 40))
            return FollowHolder(row)
        }

        override fun onBindViewHolder(holder: FollowHolder, item: Followed) {
            // The helper decides from the button's status, so binding must set it from the item.
            holder.itemView.findViewById<AbsFollowButton>(BUTTON_ID).status = item.status
        }
    }

    /** Shows the list, asks for the guide, lets the drawing settle and returns what the guide was shown on. */
    private fun guideShownOver(vararg items: Followed): Pair<View, Int>? {
        AppContext.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        val adapter = MultiTypeListAdapter<Any>()
        adapter.register(Followed::class.java, FollowBinder())
        list.adapter = adapter
        activity.setContentView(list)
        adapter.submitList(items.toList())
        // Lets the submitted list reach the RecyclerView and its rows be laid out before the
        // helper looks for a holder.
        shadowOf(Looper.getMainLooper()).idle()

        var shown: Pair<View, Int>? = null
        // The first lambda always returns true; the second records the view and offset instead of
        // drawing a guide.
        val helper = FollowGuideHelper(activity, { true }) { view, offset -> shown = view to offset }
        helper.tryShowFollowGuide(list, adapter, FollowHolder::class.java, Followed::class.java, CONTENT_ID, BUTTON_ID)
        // 500 ms of looper time lets any delayed step of the helper run before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return shown?.also {
            // Besides the offset, the guide must be on the content view of position 0, not on the
            // button or a later row.
            assertSame(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(CONTENT_ID), it.first)
        }
    }

    @Test
    fun theGuideGoesOverTheFirstVisibleFollowItemOnceTheListSettles() {
        // status 3 is relation 2, which moves the guide by 32
        assertEquals(32, guideShownOver(Followed(3), Followed(0))!!.second)
    }

    /**
     * A followed first row stops the guide even though the second row is not followed.
     */
    @Test
    fun noGuideWhenTheFirstFollowItemIsAlreadyFollowed() {
        // status 1 is relation 1, which CodeMapper counts as odd mode
        assertNull(guideShownOver(Followed(1), Followed(0)))
    }

    companion object {
        /**
         * Generated once for the class, so the binder and the helper call use the same ids.
         */
        private val CONTENT_ID = View.generateViewId()
        private val BUTTON_ID = View.generateViewId()
    }
}
