/*
 * Tracks protocol requests by sequence number and turns their outcomes into per-uri latency
 * statistics. recordRequest stores the uri and start time for a seq; recordResponse, recordFailure
 * or cancelRequest later removes that entry, and the first two add to the ProtoSample kept for the
 * uri. exportStats then averages each uri's samples into four latency buckets. The class does no
 * locking of its own; ReportManager's tasks call it while holding the manager's lock.
 */
package sg.bigo.bigowebsocket.stat;

import android.os.SystemClock;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Iterator;

import sg.bigo.log.Logger;

public final class ProtoStatCollector {
    /**
     * Keyed by seq; each pair holds the uri and the uptime in milliseconds, cast to int, when the
     * request was recorded.
     */
    private SparseArray<Pair<Integer, Integer>> pendingRequests = new SparseArray();
    private SparseArray<ProtoSample> protoStats = new SparseArray();
    /**
     * Per-seq timeout; recordRequest sets each entry to defaultTimeoutMs.
     */
    private SparseIntArray timeoutsMs = new SparseIntArray();
    private int defaultTimeoutMs = 10000;



    public final boolean isEmpty() {
        return this.protoStats.size() == 0;
    }

    public final void recordRequest(int uri, int seq) {
        this.pendingRequests.put(seq, new Pair(uri, (int) SystemClock.uptimeMillis()));
        this.timeoutsMs.put(seq, defaultTimeoutMs);
    }

    public final int recordResponse(int seq) {
        Pair pair = this.pendingRequests.get(seq);
        int uri = 0;

        if (pair != null) {
            uri = ((Integer) pair.first).intValue();
            this.pendingRequests.remove(seq);
            // Both values are int-truncated uptimes, so the difference is elapsed milliseconds,
            // e.g. 5300 minus 5000 gives 300.
            int timeCost = (int) SystemClock.uptimeMillis() - ((Integer) pair.second).intValue();
            ProtoSample sample = this.protoStats.get(((Integer) pair.first).intValue());

            if (sample == null) {
                sample = new ProtoSample();
                this.protoStats.put(((Integer) pair.first).intValue(), sample);
            }

            int timeoutMs = this.timeoutsMs.get(seq, this.defaultTimeoutMs);
            this.timeoutsMs.delete(seq);
            // A slow response counts as a request without a sample, like recordFailure; 12000 ms
            // against the 10000 ms default lands here.
            if (timeCost > timeoutMs) {
                sample.increment();
            } else if (sample.count < 255 && timeCost > 0) {
                ++sample.count;
                sample.samples.add(Integer.valueOf(timeCost));
            }
        }

        return uri;
    }

    public final void recordFailure(int seq) {
        Pair pair = this.pendingRequests.get(seq);
        this.timeoutsMs.delete(seq);

        if (pair != null) {
            this.pendingRequests.remove(seq);
            ProtoSample sample = this.protoStats.get(((Integer) pair.first).intValue());

            if (sample == null) {
                sample = new ProtoSample();
                this.protoStats.put(((Integer) pair.first).intValue(), sample);
            }

            sample.increment();
        }
    }

    /**
     * Forgets the request without touching the statistics, so it counts neither as answered nor as
     * failed.
     */
    public final void cancelRequest(int seq) {
        Pair pair = this.pendingRequests.get(seq);
        this.timeoutsMs.delete(seq);
        if (pair != null) {
            this.pendingRequests.remove(seq);
        }
    }

    public final ProtoStatReport exportStats() {
        ProtoStatReport report = new ProtoStatReport();
        int reqCount = 0;
        int resCount = 0;

        // reqCount and resCount total requests and kept samples over all uris; they are only
        // logged.
        for (int i = 0; i < this.protoStats.size(); ++i) {
            ProtoSample sample = this.protoStats.valueAt(i);

            if (sample != null) {
                reqCount += sample.count;
                resCount += sample.samples.size();
                int uri = this.protoStats.keyAt(i);
                ProtoStatReport.ProtoStat protoStat = new ProtoStatReport.ProtoStat(uri);
                protoStat.reqCount = (byte) sample.count;

                int sum0 = 0, count0 = 0;
                int sum1 = 0, count1 = 0;
                int sum2 = 0, count2 = 0;
                int sum3 = 0, count3 = 0;

                ArrayList<Integer> samples = sample.samples;
                Iterator<Integer> sampleIterator = samples.iterator();

                while (sampleIterator.hasNext()) {
                    Integer s = sampleIterator.next();
                    // Buckets are (0,200], (200,500], (500,2000] and above 2000 ms; samples 100,
                    // 150 and 300 give bucket0 an average of 125 from two responses and bucket1
                    // 300 from one.
                    if (s > 0 && s <= 200) {
                        sum0 += s;
                        count0++;
                    } else if (s > 200 && s <= 500) {
                        sum1 += s;
                        count1++;
                    } else if (s > 500 && s <= 2000) {
                        sum2 += s;
                        count2++;
                    } else if (s > 2000) {
                        sum3 += s;
                        count3++;
                    }
                }

                // A bucket without samples keeps zero for both its average and count.
                if (sum0 > 0 && count0 > 0) {
                    protoStat.timeBucket0 = (short) (sum0 / count0);
                    protoStat.resCount0 = (byte) count0;
                }

                if (sum1 > 0 && count1 > 0) {
                    protoStat.timeBucket1 = (short) (sum1 / count1);
                    protoStat.resCount1 = (byte) count1;
                }

                if (sum2 > 0 && count2 > 0) {
                    protoStat.timeBucket2 = (short) (sum2 / count2);
                    protoStat.resCount2 = (byte) count2;
                }

                if (sum3 > 0 && count3 > 0) {
                    protoStat.timeBucket3 = (short) (sum3 / count3);
                    protoStat.resCount3 = (byte) count3;
                }

                report.protoList.add(protoStat);
            }
        }

        Logger.info("bigo-websocket", "LinkProtoMap export proto stat, reqCount=" + reqCount + ", resCount=" + resCount);
        return report;
    }


    /**
     * count is the requests that finished or failed, capped at 255; samples holds latencies of
     * those answered in time.
     */
    static final class ProtoSample {
        int count;
        ArrayList<Integer> samples;

        final void increment() {
            if (count < 255) {
                ++count;
            }

        }


        ProtoSample() {
            count = 0;
            samples = new ArrayList<>(4);
        }
    }
}
