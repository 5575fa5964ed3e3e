/*
 * Records named checkpoints as milliseconds elapsed since start(). record ignores calls until
 * start has created the map, and each start clears earlier checkpoints. Values are stored as
 * strings, and a repeated label overwrites its earlier value.
 */
package com.example.flutter_libapm.pageModule;

import java.util.Date;
import java.util.HashMap;

public final class TimeRecorder {

    HashMap records;

    long startTime;

    private static long nowMillis() {
        return new Date().getTime();
    }

    public final void start() {
        if (records == null) {
            records = new HashMap();
        }

        records.clear();

        startTime = TimeRecorder.nowMillis();
    }

    public final void record(String info) {
        if (records == null) {
            return; // not inited yet
        }

        records.put(info, String.valueOf(TimeRecorder.nowMillis() - startTime));
    }

    public final HashMap getRecords() {
        return records;
    }
}
