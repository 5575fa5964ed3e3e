/*
 * ANR event whose public fields are filled by the caller and flattened by toMap into string pairs
 * for reporting, under the title "ANR".
 */
package sg.bigo.apm.plugins.uiblock;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.apm.APM;
import sg.bigo.apm.base.Mappable;
import sg.bigo.apm.base.MonitorEvent;
import sg.bigo.apm.core.StackTraces;

public class ANRStat extends MonitorEvent implements Mappable {
    public String hashTag;
    public boolean isBackground;
    public String longMessage;
    public String process;
    public String shortMessage;
    public StackTraceElement[] stackTraceElements;
    public String tag;
    public String threadState;
    public String trace;
    public long traceTime;

    @Override
    protected String getTitle() {
        return "ANR";
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // Fields left null go in as null values, which HashMap accepts.
        map.put("process_name", this.process);
        map.put("anr_short_msg", this.shortMessage);
        map.put("anr_long_msg", this.longMessage);
        map.put("is_bg", String.valueOf(this.isBackground));
        map.put("anr_tag", this.tag);
        map.put("thread_state", this.threadState);
        // The stack is formatted with the same helper BlockStat uses for block_stack.
        map.put("anr_stack", StackTraces.formatStackTrace(this.stackTraceElements));
        map.put("anr_trace", this.trace);
        map.put("anr_trace_cost", String.valueOf(this.traceTime));
        // Without a preset hash tag, the tag is computed from the stack with BlockStat's key
        // function, so ANR and block reports of one stack share a tag.
        map.put("block_tag", TextUtils.isEmpty(this.hashTag) ? BlockStat.getHashTag(this.stackTraceElements) : this.hashTag);

        // The crash flags are added only when APM is initialized; otherwise those keys are absent
        // from the map.
        if (APM.isInitialized()) {
            map.put("java_crashed", String.valueOf(APM.requireInstance().getErrorState().hasThrowable()));
            map.put("native_crashed", String.valueOf(APM.requireInstance().getErrorState().isIgnored()));
        }
        return map;
    }
}
