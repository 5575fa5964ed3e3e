/*
 * Tests the router under Robolectric by adding a path to an activity class, building a route with
 * an action and extras, starting it, and reading the launched intent from the activity's shadow.
 * Both tests add their paths to the routerInfo of the same getInstance object, so each test
 * registers the path it uses.
 */
package sg.bigo.mobile.android.srouter.api

import android.app.Activity
import android.content.ComponentName
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SRouterTest {
    class TargetActivity : Activity()

    /**
     * The launch point for every route in these tests; its shadow records each intent started from
     * it.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun registeredRouteStartsItsActivityWithExtras() {
        SRouter.init()
        SRouter.getInstance().routerInfo.addRoute("/Test/Target", TargetActivity::class.java)

        /**
         * The path is registered as /Test/Target and looked up as /test/TARGET, so the test
         * expects the lookup to ignore case. putBooleanExtra is given only a key, and the
         * assertion below expects the stored value to be true.
         */
        SRouter.getInstance().route("/test/TARGET").action("share_to_imo")
            .putLongExtra("duet_id", 7L)
            .putSerializableExtra("from_uid", 42L)
            .putBooleanExtra("flower")
            .start(activity)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ComponentName(activity, TargetActivity::class.java), started.component)
        assertEquals("share_to_imo", started.action)
        assertEquals(7L, started.getLongExtra("duet_id", 0))
        /**
         * from_uid went in through putSerializableExtra as a boxed Long, and getLongExtra reads
         * that same Long back.
         */
        assertEquals(42L, started.getLongExtra("from_uid", 0))
        assertEquals(true, started.getBooleanExtra("flower", false))
    }

    @Test
    fun unknownRouteOrDetachedFragmentStartsNothing() {
        SRouter.getInstance().routerInfo.addRoute("/test/detached", TargetActivity::class.java)

        assertNull(SRouter.getInstance().findClass("/no/such/page"))
        assertNull(SRouter.getInstance().findClass(""))
        SRouter.getInstance().route("/no/such/page").start(activity)
        // A Fragment that was never attached has no host to start from. The application's shadow
        // is checked as well as the activity's, so a launch made through either context would fail
        // the test.
        SRouter.getInstance().route("/test/detached").start(Fragment())

        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(shadowOf(activity.application).nextStartedActivity)
    }
}
