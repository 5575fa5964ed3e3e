package com.ralsavo.component.storage.cleaner

import android.database.sqlite.SQLiteDatabase
import android.preference.PreferenceManager
import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
import com.ralsavo.component.resource.api.ResType
import com.ralsavo.component.resource.api.local.LyricResource
import com.ralsavo.component.storage.cleaner.provider2.StorageManager
import com.ralsavo.unit.init.StorageCleanupTask
import java.io.File
import java.util.concurrent.ExecutorService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import sg.bigo.common.AppContext

/** Own sandbox: the cleaner is a singleton that other tests (resources) may have built on another app. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.ralsavo.component.storage"])
class StorageCleanerTest {

    private fun lyric(id: Long, kb: Int): File {
        val dir = File(LyricResource(id).getLocalDirPath()).apply { mkdirs() }
        File(dir, "lyric.json").writeBytes(ByteArray(kb * 1024))
        return dir
    }

    /** Lets the cleaner's single thread run what is queued, and what that queues in turn. */
    private fun idle() {
        val executor = StorageCleaner::class.java.getDeclaredField("executor").apply { isAccessible = true }
            .get(StorageCleaner.getInstance()) as ExecutorService
        repeat(3) { executor.submit {}.get() }
    }

    private fun rows(): List<String> {
        val path = RuntimeEnvironment.getApplication().getDatabasePath("bigo_storage.db").path
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT id FROM bigo_storage", null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        }
    }

    @Test
    fun theOldestResourceIsDeletedOnceTheSizeLimitIsPassedButNotWhileRecentlyApplied() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        // the size limit (KB) is a setting; a developer build takes it from the debug settings: 15 KB
        SettingsManager.init(SettingsConfig.Builder().context(app).requestConfig(SettingsConfig.RequestConfig()).build())
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("song_clear_threshold_size", "15").commit()
        // the app's start: the cleaner's parts, then its init
        StorageCleanupTask.run()
        val old = lyric(1, 10)
        StorageCleaner.getInstance().onInsert(ResType.LYRIC, "1")
        // applied again (downloaded anew): still 10 KB, under the limit
        StorageCleaner.getInstance().onInsert(ResType.LYRIC, "1")
        idle()
        // the store orders by modify date, kept to the second
        Thread.sleep(1100)
        val recent = lyric(2, 10)
        StorageCleaner.getInstance().onInsert(ResType.LYRIC, "2")
        idle()
        // 20 KB is over the limit, but both were applied since the last clear
        assertTrue("size limit " + StorageManager.getInstance().params.trimSize, old.exists())
        assertEquals(setOf("LYRIC-1", "LYRIC-2"), rows().toSet())

        StorageCleaner.getInstance().onRemove(ResType.LYRIC, "2")
        idle()
        assertFalse(old.exists())
        assertTrue(recent.exists())
        assertEquals(listOf("LYRIC-2"), rows())
    }
}
