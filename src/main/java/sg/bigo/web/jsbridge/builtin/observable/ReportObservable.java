/*
 * An observable whose start and stop do nothing, so its events reach callbacks only when code
 * calls dispatch on it.
 */
package sg.bigo.web.jsbridge.builtin.observable;

import sg.bigo.web.jsbridge.core.BridgeObservable;

/**
 * 数据上报的观察者
 */
public final class ReportObservable extends BridgeObservable {

    @Override
    public final void stop() {
    }

    @Override
    public final void start() {
    }

    @Override
    public final String getName() {
        return "ReportObservable";
    }
}
