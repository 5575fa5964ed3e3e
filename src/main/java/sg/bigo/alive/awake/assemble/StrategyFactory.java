/*
 * Builds the type-keyed strategy map that AwakeManager installs once during initialization.
 */
package sg.bigo.alive.awake.assemble;

import android.content.Context;

import java.util.Map;

import sg.bigo.alive.awake.core.AwakeStrategy;

interface StrategyFactory {

    Map<Integer, AwakeStrategy> createStrategies(final Context context);

}
