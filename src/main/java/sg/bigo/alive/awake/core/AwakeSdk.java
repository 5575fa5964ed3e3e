/*
 * Process-wide singleton that registers awake strategies by type, switches them and routes logs
 * and events to pluggable callbacks. enable and disable sample isEnabled around applyEnable; a
 * real off-to-on change is logged, and an on-to-off change reports an AwakeEvent of type 2. Events
 * reported before a reporter exists are buffered and flushed by the first setReporter call, and
 * logging falls back to android.util.Log while no Logger is set.
 */
package sg.bigo.alive.awake.core;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AwakeSdk {
    /**
     * Holder idiom: the instance, and with it startTime, is created on the first call.
     */
    public static AwakeSdk instance() {
        return Holder.instance;
    }

    /**
     * Keyed by getType, so a later strategy with the same type replaces the earlier one; disable
     * never removes entries.
     */
    private final Map<Integer, AwakeStrategy> strategies = new ConcurrentHashMap<>();
    private final Object lock = new Object();

    private Logger logger;

    private EventListener reporter;
    private List<AwakeEvent> pendingEvents = new ArrayList<>();

    private final long startTime = System.currentTimeMillis();

    private AwakeSdk() {
    }

    public final boolean enable(final AwakeStrategy strategy,
                                final Bundle options) {
        if (strategy == null) {
            logException("BigoAwakeSDK",
                    "enable strategy strategy==null",
                    null);
            return false;
        }

        final boolean succeed;

        synchronized (lock) {
            if (strategies.containsKey(strategy.getType())) {
                logInfo("BigoAwakeSDK",
                        "enable strategy, this type of strategy had been registered." +
                                " type=" + strategy.getType() +
                                ", old strategy=" + strategy.getClass().getSimpleName());
            }
            strategies.put(strategy.getType(), strategy);
        }

        // The result is the state after applyEnable, false if the strategy declined to enable.
        final boolean previous_state = strategy.isEnabled();

        strategy.applyEnable(true, options);

        final boolean now_state = strategy.isEnabled();

        succeed = now_state;

        if (!previous_state && now_state) {
            logInfo("BigoAwakeSDK",
                    "enable" +
                            ", subType=" + strategy.getType() +
                            ", ts=" + System.currentTimeMillis());
        }

        return succeed;
    }

    public final boolean disable(final AwakeStrategy strategy) {
        if (strategy == null) {
            logException("BigoAwakeSDK",
                    "disable strategy, strategy==null",
                    null);
            return true;
        }

        final boolean previous_state = strategy.isEnabled();

        strategy.applyEnable(false, null);

        final boolean now_state = strategy.isEnabled();

        final boolean succeed = now_state;

        if (previous_state && !now_state) {
            report(new AwakeEvent(2, strategy.getType()));
        }

        return succeed;
    }

    /**
     * Used by AwakeEvent to compute initDelta.
     */
    final long getStartTime() {
        return startTime;
    }

    /**
     * The reporter is stored before the lock is taken; buffered events are flushed once, then the
     * buffer is discarded for good, so with a null callback they are dropped.
     */
    public final void setReporter(final EventListener callback) {
        reporter = callback;
        synchronized (lock) {
            if (pendingEvents != null) {
                if (reporter != null) {
                    for (final AwakeEvent event : pendingEvents) {
                        reporter.onReport(event);
                    }
                }
                pendingEvents.clear();
            }
            pendingEvents = null;
        }
    }

    public final void setLogger(final Logger logger) {
        this.logger = logger;
    }

    public final void report(final AwakeEvent message) {
        if (reporter != null) {
            reporter.onReport(message);
            return;
        }

        logInfo("BigoAwakeSDK", "report event statistic delegate==null, cache it first.");

        // The re-check covers a setReporter that ran after the first check: by then the buffer is
        // null and the reporter set. If both are null, the event is dropped.
        synchronized (lock) {
            if (pendingEvents != null) {
                pendingEvents.add(message);
            } else if (reporter != null) {
                reporter.onReport(message);
            }
        }
    }

    public final void logInfo(String tag, final String message) {
        if (logger == null) {
            Log.i("bigo-awake", tag + "[log] >> " + message);
            return;
        }
        logger.info(tag, message);
    }

    public final void logError(String tag, final String message) {
        logException(tag, message, null);
    }

    /**
     * Without a Logger, a null tag is replaced by the text null for android.util.Log.
     */
    public final void logException(String tag, final String message, final Throwable tr) {
        if (logger == null) {
            Log.e(tag == null ? "null" : tag,
                    message,
                    tr);
            return;
        }
        logger.error(tag, message, tr);
    }

    private final static class Holder {
        final static AwakeSdk instance = new AwakeSdk();
    }
}
