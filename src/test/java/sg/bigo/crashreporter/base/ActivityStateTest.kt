/*
 * Checks ActivityState after init with the application. It names the resumed activity by its
 * simple class name, lists created activities by full class name with no duplicates, and counts
 * the app as in the foreground while any activity is started. Its list is empty once all
 * activities are destroyed.
 */
package sg.bigo.crashreporter.base

import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActivityStateTest {
    @Test
    fun followsTheResumedActivityAndTheAppForeground() {
        ActivityState.init(RuntimeEnvironment.getApplication())
        val first = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val second = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // first pauses before second resumes: the later pause must not clear second
        first.pause()
        second.pause()
        second.resume()
        assertEquals("AppCompatActivity", ActivityState.getCurrentActivityName())
        assertEquals(listOf(AppCompatActivity::class.java.name), ActivityState.getActivityNames())
        second.pause().stop()
        first.stop()
        // With both activities stopped, the current name is the empty string and the app counts as
        // being in the background.
        assertEquals("", ActivityState.getCurrentActivityName())
        assertFalse(ActivityState.isForeground())
        first.start()
        assertTrue(ActivityState.isForeground())
        first.destroy()
        second.destroy()
        assertTrue(ActivityState.getActivityNames().isEmpty())
    }
}
