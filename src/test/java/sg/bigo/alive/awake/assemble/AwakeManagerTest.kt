package sg.bigo.alive.awake.assemble

import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import com.ralsavo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import sg.bigo.alive.awake.sync.BigoSyncService

@RunWith(RobolectricTestRunner::class)
class AwakeManagerTest {

    /** The strategy works on its own threads: wait (up to 5 s) until [value] gives a result. */
    private fun <T> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Waits for the strategy task's own last line, which AwakeManager's log adapter writes: the resolver keeps its sync
     * status in plain maps and makes one on a read, so reading it while the task's thread still writes can lose a flag.
     */
    private fun waitForTaskLine(line: String) =
        waitFor { ShadowLog.getLogsForTag("bigo-awake").firstOrNull { it.msg.startsWith("AccountStrategy >> $line") } }

    @Test
    fun configTurnsAccountSyncOnAndOffThroughTheDeclaredSyncAdapter() {
        val app = RuntimeEnvironment.getApplication()
        val authority = "${app.packageName}.content.provider.accountsync"
        val accounts = AccountManager.get(app)
        // as AwakeUnit and its AwakeConfigTask do it
        AwakeManager.registerCallbacks()
        AwakeManager.configure(app, true, "16<enable<14400")

        waitForTaskLine("enable account sync.")
        val account = accounts.getAccountsByType(app.packageName).single()
        assertEquals("RALSAVO", account.name)
        assertEquals(14400L, ContentResolver.getPeriodicSyncs(account, authority).single().period)
        assertTrue(ContentResolver.getSyncAutomatically(account, authority))

        // the manifest declares the provider and hands the sync adapter out
        assertNotNull(app.packageManager.resolveContentProvider(authority, 0))
        val syncService = app.packageManager.queryIntentServices(
            Intent("android.content.SyncAdapter").setPackage(app.packageName), PackageManager.GET_META_DATA).single()
        assertEquals(R.xml.syncadapter, syncService.serviceInfo.metaData.getInt("android.content.SyncAdapter"))
        assertNotNull(Robolectric.buildService(BigoSyncService::class.java).create().get().onBind(Intent()))

        AwakeManager.configure(app, false, "16<disable")
        waitForTaskLine("disable account sync.")
        assertTrue(accounts.getAccountsByType(app.packageName).isEmpty())
    }
}
