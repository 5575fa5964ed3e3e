/*
 * Runs the memory plugin's heap-dump path end to end with Debug.dumpHprofData shadowed. An issue
 * past the dump ratio yields an issue stat and a dump stat that share one issue id. The dump file
 * is then handed to the analysis service, which must produce a success stat from the installed
 * plugin naming the largest retainer and its path. The file is gone afterwards.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof

import android.content.Intent
import android.os.Environment
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import sg.bigo.apm.APM
import sg.bigo.apm.Mode
import sg.bigo.apm.installApm
import sg.bigo.apm.plugins.memoryinfo.MemoryInfoPlugin
import sg.bigo.apm.plugins.memoryinfo.data.RuntimeMemoryInfo
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisSuccessStat
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapDumpStat
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.MemoryIssueStat

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowHeapDump::class])
class HeapAnalysisTest {

    @After
    fun tearDown() {
        // The APM instance is process-wide; clearing it lets the next test install its own.
        APM.setInstance(null)
    }

    @Test
    fun criticalHeapIsDumpedAnalysedAndTheResultReachesTheHandler() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null)!!
        // Free and available blocks equal the total, so the external files dir reports a full,
        // empty volume.
        ShadowStatFs.registerStats(dir, 10_000_000, 10_000_000, 10_000_000)
        val plugin = MemoryInfoPlugin { enabled = true; dumpHeapEnabled = true }
        val (_, handler) = installApm(Mode.TEST, plugin)

        // 90 % of the java heap in use crosses the 85 % dump ratio
        HprofController.reportMemoryIssue(1, RuntimeMemoryInfo(900, 100, 1000, 0, 0, 0, 10, 10, 10, null, null, null), null)
        val issue = handler.await<MemoryIssueStat>().second.toMap()
        val dump = handler.await<HeapDumpStat>().second.toMap()
        assertEquals(issue["issue_id"], dump["issue_id"])
        val hprof = HprofManager.findExistingHprof()!!

        // the job scheduler runs the enqueued analysis job
        val service = Robolectric.buildService(HeapAnalyzeService::class.java).create().get()
        // The method is looked up as a declared method and made accessible. It is then run
        // directly, with the hprof path as the key_hprof_path extra.
        HeapAnalyzeService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }
            .invoke(service, Intent().putExtra("key_hprof_path", hprof))
        val (from, result) = handler.await<HeapAnalysisSuccessStat>()
        assertTrue(from === plugin)
        val map = result.toMap()
        assertEquals("com.example.Cache", map["top_instance_tag"])
        // the largest payload, with its path from the static field through the array slot
        assertTrue(map.getValue("top_instances").contains("\"retainedSize\":300000"))
        // Index 29 of the 30-slot array holds entry 429, whose payload is that largest array.
        assertTrue(map.getValue("top_instances").contains("class com.example.Cache(static entries),object array @300 of java.lang.Object[](29:30)"))
        assertTrue(!File(hprof).exists())
    }
}
