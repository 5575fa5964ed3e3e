/*
 * Static entry point that wires the awake SDK to Android logging and switches its strategies from
 * string configs. configure initializes lazily on request, building the strategy map once from the
 * factory; once initialized, it parses each config into an enable or disable decision per strategy
 * type and forwards it to AwakeSdk. The synchronized methods share the class lock, so
 * initialization and reconfiguration never interleave.
 */
package sg.bigo.alive.awake.assemble;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.alive.awake.core.AwakeEvent;
import sg.bigo.alive.awake.core.AwakeSdk;
import sg.bigo.alive.awake.core.AwakeStrategy;
import sg.bigo.alive.awake.core.EventListener;
import sg.bigo.alive.awake.core.Logger;

public final class AwakeManager {

    private static final String TAG = "bigo-awake";

    private static boolean initialized;

    private static StrategyFactory factory = new SyncStrategyFactory();

    /**
     * Null until initialize fills it from the factory, so configure reads it only after
     * initialized is true.
     */
    private static Map<Integer, AwakeStrategy> strategies;

    private static AssembleHook hook = new DefaultAssembleHook();

    public static synchronized void registerCallbacks() {
        AwakeSdk.instance().setLogger(new LogAdapter());
        AwakeSdk.instance().setReporter(new ReportAdapter());
    }

    /**
     * Reached only from configure with initIfNecessary true and initialized false; the class lock
     * is reentrant, so calling back into configure does not block.
     */
    private static synchronized void initialize(
            Context context, String... configs) {

        if (context == null) {
            AwakeSdk.instance().logError(TAG, "init context==null.");
            return;
        }

        if (initialized) {
            AwakeSdk.instance().logError(TAG,
                    "init awake module is initialized before. do nothing.");
            return;
        }

        strategies = factory.createStrategies(context);
        initialized = true;
        AwakeSdk.instance().logInfo(TAG, "init.");

        // initialized must already be true here, otherwise this call with initIfNecessary false
        // would log an error instead of applying the configs.
        configure(context, false, configs);
    }

    public static synchronized void configure(Context context,
            boolean initIfNecessary,
            String... configs) {
        if (initialized || !initIfNecessary) {
            if (initialized) {
                AwakeSdk.instance().logInfo(TAG, "update by config.");
                final Map<Integer, Pair<Boolean, String>> config_map = parseConfigs(configs);
                // Only types present in both the strategy map and the parsed configs are touched;
                // strategies with no config keep their current state.
                for (final Map.Entry<Integer, AwakeStrategy> entry : strategies.entrySet()) {
                    final int type = entry.getKey();
                    final AwakeStrategy strategy = entry.getValue();

                    if (strategy == null) continue;

                    final Pair<Boolean, String> strategy_config = config_map.get(type);

                    if (strategy_config == null) continue;

                    AwakeSdk.instance()
                            .logInfo(TAG, "config. type=" + type + ", enable=" + strategy_config.first + ", configs=" + strategy_config.second);

                    // Enabling passes the option text through the strategy's own parseOptions;
                    // disabling ignores options.
                    if (strategy_config.first) {
                        final Bundle options = strategy.parseOptions(strategy_config.second);
                        AwakeSdk.instance().enable(strategy, options);
                    } else {
                        AwakeSdk.instance().disable(strategy);
                    }
                }
                return;
            }
        } else {
            initialize(context, configs);
            return;
        }
        // Reached only when not initialized and initIfNecessary is false; the configs are dropped.
        AwakeSdk.instance().logError(TAG,
                "can not update by a/b configure" +
                        " when the sdk is not initialized and initIfNecessary=" +
                        initIfNecessary);
    }

    private final static class LogAdapter
            implements Logger {

        @Override
        public final void info(final String tag, final String message) {
            Log.i(TAG, tag + " >> " + message);
        }

        @Override
        public final void error(final String tag, final String message, final Throwable tr) {
            if (tr == null) {
                Log.e(TAG, tag + " >> " + message);
            } else {
                Log.e(TAG, tag + " >> " + message, tr);
            }
        }
    }

    private final static class ReportAdapter
            implements EventListener {
        @Override
        public final void onReport(final AwakeEvent event) {
            if (event == null) return;
            Log.i(TAG, "report >> " + event.toString());
        }
    }

    /**
     * Each config is type<command[<options]: 16<enable<abc gives 16 mapped to (true, abc),
     * 16<enable gives (true, empty) and 16<disable gives (false, empty); other commands, and
     * configs holding only a type, add nothing.
     */
    private static Map<Integer, Pair<Boolean, String>> parseConfigs(final String... configs) {
        if (configs == null || configs.length == 0) {
            return Collections.emptyMap();
        }

        final Map<Integer, Pair<Boolean, String>> result = new HashMap<>();

        for (final String config : configs) {
            if (TextUtils.isEmpty(config)) continue;
            // Only the first three segments are read, so 16<enable<a<b keeps just a as options.
            final String[] arr = config.split("<");
            if (arr.length > 0) {
                try {
                    // A non-numeric type such as x<enable throws here, and only that config is
                    // skipped after logging.
                    final int type = Integer.valueOf(arr[0]);
                    if (arr.length > 1) {
                        final String command = arr[1];

                        if ("enable".equals(command)) {
                            if (arr.length > 2) {
                                // Duplicate types overwrite each other, so the last config for a
                                // type wins.
                                result.put(type, new Pair<>(true, arr[2]));
                            } else {
                                result.put(type, new Pair<>(true, ""));
                            }
                        } else if ("disable".equals(command)) {
                            result.put(type, new Pair<>(false, ""));
                        }
                    }
                } catch (final NumberFormatException e) {
                    AwakeSdk.instance()
                            .logException(TAG,
                                    "parse config error, config=" + config,
                                    e);
                }
            }
        }

        return result;
    }
}
