/*
 * Record of one main-thread block sample, pooled for reuse. obtain takes an instance from a shared
 * pool or creates one, and recycle clears the stack, page, tag and trace before returning it.
 * shouldIgnore fills a missing hash tag from the stack and filters idle samples. toMap flattens
 * the record for reporting, falling back to a computed tag and the current activity name.
 */
package sg.bigo.apm.plugins.uiblock;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.apm.APM;
import sg.bigo.apm.base.Mappable;
import sg.bigo.apm.base.MonitorEvent;
import sg.bigo.apm.core.AppUtils;
import sg.bigo.apm.core.StackTraces;
import sg.bigo.apm.core.pool.ObjectPool;
import sg.bigo.apm.core.pool.SimpleObjectPool;

public class BlockStat extends MonitorEvent implements Mappable {
    private static ObjectPool<BlockStat> POOLS = new SimpleObjectPool<>();
    public String activity;
    public boolean isANR;
    public String hashTag;
    public long recordTime;
    public StackTraceElement[] stackTraceElements;
    public String threadState;
    public String trace;
    public long traceTime;
    public long blockTime;
    /**
     * A fresh instance starts as not an ANR, with empty memory info and dump tag 0.
     */
    public BlockStat() {
        isANR = false;
        memInfo = "";
        blockDumpTAG = 0;
    }

    public static BlockStat obtain() {
        BlockStat stat = POOLS.acquire();
        if (stat == null) {
            stat = new BlockStat();
        }
        return stat;
    }

    public String memInfo;
    /**
     * Only stack, page, tag and trace are reset here; thread state, times, ANR flag, memory info
     * and dump tag keep their previous values, so whoever calls obtain must set them.
     */
    public void recycle() {
        stackTraceElements = null;
        activity = "";
        hashTag = "";
        trace = "";
        POOLS.release(this);
    }

    /**
     * 0 until a trace dump finishes; the dump callback sets 1 when a trace arrives and 2 when it
     * comes back empty.
     */
    public int blockDumpTAG = 0;

    public boolean shouldIgnore() {
        if (TextUtils.isEmpty(this.hashTag)) {
            this.hashTag = getHashTag(this.stackTraceElements);
        }
        // An empty key, or one that mentions the looper's native poll or vsync scheduling, marks
        // the sample to be skipped.
        return TextUtils.isEmpty(this.hashTag) || this.hashTag.contains("nativePollOnce") || this.hashTag.contains("nativeScheduleVsync");
    }

    public boolean isBlockedInNativeMethod() {
        if (this.stackTraceElements != null) {
            // Element 0 is the innermost frame of the sampled stack.
            return this.stackTraceElements[0].isNativeMethod();
        }
        return false;
    }

    public boolean isBlockedByMMKV() {
        if (this.stackTraceElements == null || this.stackTraceElements[0].getClassName() == null) {
            return false;
        }
        // The comparison is an exact match on the plain class name "MMKV", with no package prefix.
        return this.stackTraceElements[0].getClassName().equals("MMKV");
    }

    public String getStackTrace() {
        return StackTraces.formatStackTrace(this.stackTraceElements);
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("time_cost", String.valueOf(this.blockTime));
        map.put("thread_state", this.threadState);
        map.put("anr_tag", String.valueOf(this.isANR));
        map.put("block_stack", StackTraces.formatStackTrace(this.stackTraceElements));
        // The preset tag wins; otherwise it is recomputed from the stack, matching shouldIgnore.
        map.put("block_tag", TextUtils.isEmpty(this.hashTag) ? getHashTag(this.stackTraceElements) : this.hashTag);
        // An empty page falls back to the activity that is current when the map is built, not when
        // the sample was taken.
        map.put("block_page", !TextUtils.isEmpty(this.activity) ? this.activity : AppUtils.getCurrentActivityName());
        map.put("block_trace", this.trace);
        map.put("block_dump_tag", String.valueOf(this.blockDumpTAG));
        map.put("block_trace_cost", String.valueOf(this.traceTime));
        // Memory info is included only when non-empty, so the key may be missing.
        if (!TextUtils.isEmpty(this.memInfo)) {
            map.put("block_mem_info", this.memInfo);
        }
        if (APM.isInitialized()) {
            map.put("java_crashed", String.valueOf(APM.requireInstance().getErrorState().hasThrowable()));
            map.put("native_crashed", String.valueOf(APM.requireInstance().getErrorState().isIgnored()));
        }
        return map;
    }

    public static String getHashTag(StackTraceElement[] stackTrace) {
        return StackTraces.keyOf(stackTrace);
    }

    @Override
    protected String getTitle() {
        return "UIBlock";
    }
}
