/*
 * Supplies a strategy map with a single entry, the account sync strategy keyed by its own type.
 */
package sg.bigo.alive.awake.assemble;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.alive.awake.core.AwakeStrategy;
import sg.bigo.alive.awake.sync.AccountSyncStrategy;

final class SyncStrategyFactory implements StrategyFactory {

    @Override
    public final Map<Integer, AwakeStrategy> createStrategies(final Context context) {

        // getType is called on the result directly, so create must return a non-null strategy.
        AwakeStrategy syncStrategy = AccountSyncStrategy.create(context);

        final Map<Integer, AwakeStrategy> result = new HashMap<>(1);

        result.put(syncStrategy.getType(), syncStrategy);

        return result;
    }
}
