/*
 * Aggregates per-metric call samples and uploads them in batches. record folds each sample into an
 * Entry and starts a 60 s window at the first sample since the last flush. When the single pending
 * ReportTask fires, flush turns each entry into a string map and sends them all in one reportAlarm
 * call. pause cancels the pending flush without dropping data. resume either flushes at once or
 * schedules what remains of the window, measured from the first record.
 */
package sg.bigo.sdk.blivestat.metric;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.blivestat.info.cache.GeneralEventReporter;
import sg.bigo.sdk.blivestat.utils.TaskExecutor;

public final class StatReporter {

    /**
     * One aggregate per metric name, emptied by every flush.
     */
    private Map<String, Entry> entries = new HashMap<>();

    /**
     * Pending delayed flush, or null. It is package-private so ReportTask can clear it when it
     * fires, and scheduleFlush keeps at most one pending.
     */
    TaskExecutor.ScheduledTask flushTask = null;

    private GeneralEventReporter uploader;
    /**
     * While true, record still aggregates but schedules nothing; resume takes over the scheduling.
     */
    private boolean paused;
    // elapsed realtime of the first record since the last flush, 0 if none
    private long firstRecordTime;

    public StatReporter(GeneralEventReporter uploader) {
        this.uploader = uploader;
        this.paused = false;
    }

    /**
     * Resets the window start even when nothing is queued, then snapshots each entry, empties the
     * table and sends all maps under one fixed event id. An empty table sends nothing.
     */
    final void flush() {
        this.firstRecordTime = 0;
        if (!this.entries.isEmpty()) {
            Collection<Entry> collection = this.entries.values();
            List<Map<String, String>> list = new ArrayList<>();
            for (Entry entry : collection) {
                list.add(entry.toMap());
            }
            this.entries.clear();
            this.uploader.reportAlarm("050101040", list);
        }
    }

    /**
     * Forgets the pending task so that the next scheduleFlush can create a fresh one.
     */
    private void cancelFlush() {
        TaskExecutor.cancel(this.flushTask);
        this.flushTask = null;
    }

    /**
     * Keeps the first deadline: while a task is pending, later calls with other delays are
     * ignored, so the 60 s runs from the earliest record and not the latest.
     */
    private void scheduleFlush(long delay) {
        if (this.flushTask == null) {
            this.flushTask = TaskExecutor.schedule(new ReportTask(this), delay);
        }
    }

    /**
     * Queued entries and firstRecordTime are kept, so resume can still measure the window from the
     * original first record.
     */
    public final void pause() {
        this.paused = true;
        cancelFlush();
    }

    /**
     * Example: a first record 45000 ms ago schedules a flush in 15000 ms, while one 70000 ms ago
     * flushes immediately. With no entries or no window start, nothing is scheduled.
     */
    public final void resume() {
        this.paused = false;
        if (!this.entries.isEmpty() && this.firstRecordTime != 0) {
            long elapsedRealtime = SystemClock.elapsedRealtime() - this.firstRecordTime;
            if (elapsedRealtime >= 60000) {
                flush();
                return;
            }
            scheduleFlush(60000 - elapsedRealtime);
        }
    }

    /**
     * Cancels before flushing so a still-pending task does not later fire on an empty table.
     */
    public final void flushNow() {
        cancelFlush();
        flush();
    }

    /**
     * The first sample for a metric creates its entry. Only the first record since a flush sets
     * the window start, and later calls to scheduleFlush are ignored while a task is pending.
     */
    public final void record(String metric, String type, boolean hasResponse, int costMs, String code, boolean hasLink) {
        Entry entry = this.entries.get(metric);
        if (entry == null) {
            entry = new Entry();
            this.entries.put(metric, entry);
        }
        if (this.firstRecordTime == 0) {
            this.firstRecordTime = SystemClock.elapsedRealtime();
        }
        entry.update(metric, type, hasResponse, costMs, code, hasLink);
        if (!this.paused) {
            scheduleFlush(60000);
        }
    }

    /**
     * Running totals for one metric: all calls, calls with neither response nor link, per-code
     * counts of responses, and four latency buckets, each with a count and a sum used for
     * averaging.
     */
    private static final class Entry {
        private String metric;
        private String type;
        private int countSum = 0;
        private int countA = 0;
        private int countB = 0;
        private int countC = 0;
        private int countD = 0;
        private int sumA = 0;
        private int sumB = 0;
        private int sumC = 0;
        private int sumD = 0;
        private int noLinkCount = 0;
        private Map<String, Integer> codeCounts = new HashMap<>();

        public final Map<String, String> toMap() {
            Map<String, String> map = new HashMap<>();
            map.put("metric", this.metric);
            map.put("type", this.type);
            map.put("countSum", String.valueOf(this.countSum));
            map.put("countA", String.valueOf(this.countA));
            map.put("countB", String.valueOf(this.countB));
            map.put("countC", String.valueOf(this.countC));
            map.put("countD", String.valueOf(this.countD));
            // Averages use integer division, so sumA 250 over countA 3 gives 83; an empty bucket
            // reports 0 instead of dividing by zero.
            map.put("avgA", String.valueOf(this.countA != 0 ? this.sumA / this.countA : 0));
            map.put("avgB", String.valueOf(this.countB != 0 ? this.sumB / this.countB : 0));
            map.put("avgC", String.valueOf(this.countC != 0 ? this.sumC / this.countC : 0));
            map.put("avgD", String.valueOf(this.countD != 0 ? this.sumD / this.countD : 0));
            map.put("nolinkd", String.valueOf(this.noLinkCount));
            // Code counts are merged in under keys starting with code_, which none of the fixed
            // keys above do, so they never overwrite them.
            for (Map.Entry<String, Integer> entry : this.codeCounts.entrySet()) {
                map.put(entry.getKey(), entry.getValue().toString());
            }
            return map;
        }

        /**
         * metric and type are overwritten by each call. countSum counts every call, but only calls
         * with hasResponse feed the code counts and latency buckets.
         */
        public final void update(String metric, String type, boolean hasResponse, int costMs, String code, boolean hasLink) {
            this.metric = metric;
            this.type = type;
            this.countSum++;
            if (!hasResponse && !hasLink) {
                this.noLinkCount++;
            }
            if (hasResponse) {
                if (!TextUtils.isEmpty(code)) {
                    String key = "code_" + String.valueOf(code);
                    Integer value = this.codeCounts.get(key);
                    if (value == null) {
                        this.codeCounts.put(key, 1);
                    } else {
                        this.codeCounts.put(key, value + 1);
                    }
                }
                // Buckets: A is 0–200 ms, B is 201–500, C is 501–2000, and D takes everything
                // else. For example, 350 goes to B, 2500 goes to D, and -5 fails the first test,
                // enters the middle branch, misses C and lands in D.
                if (costMs >= 0 && costMs <= 200) {
                    this.countA++;
                    this.sumA += costMs;
                } else if (costMs <= 200 || costMs > 500) {
                    if (costMs > 500 && costMs <= 2000) {
                        this.countC++;
                        this.sumC += costMs;
                    } else {
                        this.countD++;
                        this.sumD += costMs;
                    }
                } else {
                    this.countB++;
                    this.sumB += costMs;
                }
            }
        }
    }

}
