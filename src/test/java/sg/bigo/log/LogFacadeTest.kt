package sg.bigo.log

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
class LogFacadeTest {
    @Test
    fun linesReachLogcatWithTheirLevelAndThrowable() {
        AppContext.init(RuntimeEnvironment.getApplication())
        LogFacade.info("Facade", "hello")
        Logger.errorWithThrowable("Static", "failed", IllegalStateException("why"))
        val facade = ShadowLog.getLogsForTag("Facade").single()
        assertEquals(android.util.Log.INFO, facade.type)
        assertEquals("hello", facade.msg)
        val static = ShadowLog.getLogsForTag("Static").single()
        assertEquals(android.util.Log.ERROR, static.type)
        assertTrue(static.msg.startsWith("failed\n") && static.msg.contains("IllegalStateException: why"))
    }

    @Test
    fun chunkingSinkSplitsLongLinesInto512CharacterPieces() {
        val written = mutableListOf<String>()
        val recorder = object : LogSink {
            override fun verbose(tag: String, msg: String) = 0
            override fun debug(tag: String, msg: String) = 0
            override fun info(tag: String, msg: String) = 0
            override fun warn(tag: String, msg: String): Int { written += msg; return 1 }
            override fun error(tag: String, msg: String) = 0
            override fun flush() {}
        }
        val sink = ChunkingLogSink(recorder)
        assertEquals(1, sink.warn("t", "a".repeat(1100)))
        assertEquals(listOf(512, 512, 76), written.map { it.length })
        assertEquals(0, sink.warn("t", ""))
        assertEquals(0, sink.error("t", "b".repeat(600)))
    }
}
