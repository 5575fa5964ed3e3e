package sg.bigo.apm.plugins.uiblock;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Map;

import sg.bigo.apm.APM;
import sg.bigo.apm.core.AppUtils;
import sg.bigo.apm.plugins.uiblock.util.MemoryStats;

/**
 * Samples the stack of the looper's thread while its frame ticks stop. {@link FrameMonitor} calls
 * {@link #collectFrame()} on every tick; once no tick came for the initial delay, a sampler thread
 * records a {@link BlockStat} every sample interval. When ticks resume, or a window's worth of
 * samples is taken, the samples go to {@link #processBlocks(ArrayList)} on the analysis thread,
 * which dumps and reports the blocks it finds; the rest are recycled by {@link #notifyBlocks}.
 */
public abstract class BlockDetector {

    private static HandlerThread samplerThread;

    private final Looper looper;

    private final BlockConfig config;

    private final int threshold;

    private final Handler sampler;

    private final Runnable sampleTask = this::sample;

    private ArrayList<BlockStat> samples = new ArrayList<>();

    private volatile long lastFrameTime;

    private boolean collecting;

    protected BlockDetector(Looper looper, BlockConfig config, int threshold) {
        this.looper = looper;
        this.config = config;
        this.threshold = threshold;
        this.sampler = new Handler(samplerLooper());
    }

    private static synchronized Looper samplerLooper() {
        if (samplerThread == null) {
            samplerThread = new HandlerThread("apm-block-sampler");
            samplerThread.start();
        }
        return samplerThread.getLooper();
    }

    public int getThreshold() {
        return threshold;
    }

    protected abstract int getWindowSize();

    protected abstract int getSampleInterval();

    protected abstract int getInitialDelay();

    protected abstract void processBlocks(ArrayList<BlockStat> totals);

    protected String getStackKey(StackTraceElement[] stack) {
        return BlockStat.getHashTag(stack);
    }

    /**
     * Collects the memory figures and dumps the traces for a found block; the dump reports it.
     */
    protected void dumpTrace(BlockStat stat) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : MemoryStats.collect().entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append(';');
        }
        stat.memInfo = sb.toString();
        AnalyzeExecutor.getImpl().execute(new TraceDumpTask(this, stat));
    }

    public synchronized boolean shouldCollect() {
        return !collecting;
    }

    public synchronized void startCollect() {
        collecting = true;
        lastFrameTime = SystemClock.uptimeMillis();
        sampler.removeCallbacks(sampleTask);
        sampler.postDelayed(sampleTask, getInitialDelay());
    }

    /**
     * A frame tick: the thread is alive again, so the samples of the stall are handed over.
     */
    public void collectFrame() {
        lastFrameTime = SystemClock.uptimeMillis();
        flush();
    }

    public synchronized void reset() {
        collecting = false;
        sampler.removeCallbacks(sampleTask);
        notifyBlocks(this, samples);
        samples = new ArrayList<>();
    }

    private void sample() {
        long now = SystemClock.uptimeMillis();
        long stalled = now - lastFrameTime;
        if (stalled >= getInitialDelay()) {
            Thread thread = looper.getThread();
            BlockStat stat = BlockStat.obtain();
            stat.stackTraceElements = thread.getStackTrace();
            stat.threadState = thread.getState().name();
            stat.recordTime = now;
            stat.activity = AppUtils.getCurrentActivityName();
            stat.isANR = stalled >= config.getTimeout();
            // A thread idle in its message queue is waiting, not blocked.
            if (stat.shouldIgnore()) {
                stat.recycle();
            } else {
                boolean windowFull;
                synchronized (this) {
                    samples.add(stat);
                    windowFull = stat.recordTime - samples.get(0).recordTime >= getWindowSize();
                }
                if (windowFull) {
                    flush();
                }
            }
        }
        synchronized (this) {
            if (collecting) {
                sampler.postDelayed(sampleTask, getSampleInterval());
            }
        }
    }

    private void flush() {
        ArrayList<BlockStat> taken;
        synchronized (this) {
            if (samples.isEmpty()) {
                return;
            }
            taken = samples;
            samples = new ArrayList<>();
        }
        AnalyzeExecutor.getImpl().execute(new CollectTask(this, taken));
    }

    /**
     * Gets the samples that processBlocks neither reported nor kept, and returns them to the pool.
     */
    static void notifyBlocks(BlockDetector detector, ArrayList<BlockStat> rest) {
        for (BlockStat stat : rest) {
            stat.recycle();
        }
        rest.clear();
    }

    /**
     * Hands a dumped block to the registered {@link UIBlockMonitor}.
     */
    static void reportBlock(BlockStat stat) {
        APM apm = APM.getInstance();
        UIBlockMonitor monitor = apm == null ? null : apm.findPlugin(UIBlockMonitor.class);
        if (monitor != null) {
            monitor.onEvent(stat);
        }
    }
}
