/*
 * Returns a new mutable list on each call holding one fresh NetworkStatusObservable, so callers
 * never share an observable instance.
 */
package sg.bigo.web.jsbridge.builtin.observable;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.web.jsbridge.core.BridgeObservable;

/**
 * 创建监听事件，例如网络监听
 */
public final class ObservableFactory {

    public static List<BridgeObservable> createObservables() {
        List<BridgeObservable> observables = new ArrayList<>();
        observables.add(new NetworkStatusObservable());
        return observables;
    }
}
