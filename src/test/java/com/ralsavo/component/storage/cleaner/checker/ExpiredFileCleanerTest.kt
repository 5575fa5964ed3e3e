/*
 * Runs ExpiredFileCleaner once through WorkManager on a cache directory and checks that only a
 * file that is both past the expiry and matching the pattern is deleted. a.tmp is ten days old and
 * matches .*\.tmp, a.keep is just as old but does not match, and b.tmp matches but is new. The
 * input Data gives the worker the directory path, the expiry in milliseconds, the pattern and a
 * tag.
 */
package com.ralsavo.component.storage.cleaner.checker

import android.os.Looper
import androidx.work.*
import java.io.File
import com.ralsavo.TestWorkManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
class ExpiredFileCleanerTest {
    @Test
    fun onlyExpiredFilesMatchingThePatternAreDeleted() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        TestWorkManager.initialize()
        val dir = File(app.cacheDir, "clean").apply { mkdirs() }
        // 10 * 86_400_000 ms is ten days, well past the one-day expire_time given below.
        val old = File(dir, "a.tmp").apply { writeText("x"); setLastModified(System.currentTimeMillis() - 10 * 86_400_000L) }
        val oldOther = File(dir, "a.keep").apply { writeText("x"); setLastModified(System.currentTimeMillis() - 10 * 86_400_000L) }
        val fresh = File(dir, "b.tmp").apply { writeText("x") }
        val req = OneTimeWorkRequest.Builder(ExpiredFileCleaner::class.java).setInputData(Data.Builder()
            .putString("dir", dir.path).putLong("expire_time", 86_400_000L).putString("pattern", ".*\\.tmp")
            .putInt("key_stry", 2).putString("clean-tag", "tmp").build()).addTag("tmp").build()
        WorkManager.getInstance(app).enqueue(req)
        val end = System.currentTimeMillis() + 5000
        // Waits up to 5 s for old to disappear, idling the main looper every 20 ms.
        while (old.exists() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertFalse(old.exists()); assertTrue(oldOther.exists()); assertTrue(fresh.exists())
    }
}
