/*
 * Checks that AppContext, once given the application, returns it as the context and tracks the
 * most recently resumed activity. It follows the second activity set up, becomes null when that
 * one is destroyed, and points at the first again once it resumes.
 */
package sg.bigo.common

import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppContextTest {
    @Test
    fun holdsTheApplicationAndTheActivityResumedLast() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        assertSame(app, AppContext.getContext())
        val first = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val second = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        assertSame(second.get(), AppContext.getCurrentActivity())
        second.pause().stop().destroy()
        // getCurrentActivity does not fall back to the first activity, which is still created; it
        // stays null until an activity resumes.
        assertNull(AppContext.getCurrentActivity())
        first.resume()
        assertSame(first.get(), AppContext.getCurrentActivity())
    }
}
