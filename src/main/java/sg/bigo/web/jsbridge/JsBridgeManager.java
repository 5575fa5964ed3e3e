/*
 * Process-wide registry, reached through getInstance, that decides which hosts the JS bridge
 * trusts and fans bridge events out to listeners. Hosts are stored lower-cased in concurrent sets.
 * Allow-list checks ask DomainMatcher for a root-domain match, and deny-list checks ask whether
 * the host contains any entry. Either check answers false on a null host or when the matcher
 * throws. enable only raises a flag that callers read through isEnabled.
 */
package sg.bigo.web.jsbridge;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.web.digest.DomainMatcher;

public final class JsBridgeManager {

    private final Set<String> whiteList = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Set<String> blackList = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Set<JsEventListener> listeners = new HashSet<>();
    private boolean enabled = false;
    public static boolean debug = false;
    private boolean allowAll = false;
    private boolean blackListDisabled = false;

    public interface JsEventListener {
        void onEvent(String event, String payload);
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class loading makes
     * that creation thread-safe.
     */
    private static final class InstanceHolder {
        private static final JsBridgeManager instance = new JsBridgeManager();
    }

    public static JsBridgeManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Null arrays and null or empty entries are ignored. Each kept host is lower-cased, so
     * "Foo.COM" is stored as "foo.com" and duplicates collapse.
     */
    public final void addWhiteList(String... hosts) {
        if (hosts == null)
            return;
        for (String h : hosts) {
            if (!TextUtils.isEmpty(h))
                whiteList.add(h.toLowerCase());
        }
    }

    public final void addWhiteList(List<String> hosts) {
        if (hosts == null)
            return;
        for (String h : hosts) {
            if (!TextUtils.isEmpty(h))
                whiteList.add(h.toLowerCase());
        }
    }

    public final void addBlackList(List<String> hosts) {
        if (hosts == null)
            return;
        for (String h : hosts) {
            if (!TextUtils.isEmpty(h))
                blackList.add(h.toLowerCase());
        }
    }

    public final void enable() {
        this.enabled = true;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void addListener(JsEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Iterates a copy of the listeners, so a listener that registers another one from onEvent does
     * not disturb this loop; the new listener first hears the next event.
     */
    public final void dispatch(String event, String payload) {
        List<JsEventListener> snapshot = new ArrayList<>(listeners);
        for (JsEventListener l : snapshot) {
            l.onEvent(event, payload);
        }
    }

    /**
     * allowAll answers true before the list is consulted.
     */
    public final boolean isWhiteListed(String host) {
        if (host == null) {
            return false;
        } else if (allowAll) {
            return true;
        } else {
            return matchWhiteList(host);
        }
    }

    public final boolean matchWhiteList(String host) {
        try {
            return DomainMatcher.matchesRootDomain(whiteList, host);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public final boolean isBlackListed(String host) {
        if (host == null) {
            return false;
        } else if (blackListDisabled) {
            return false;
        } else {
            return matchBlackList(host);
        }
    }

    private boolean matchBlackList(String host) {
        try {
            return DomainMatcher.hostContainsAny(blackList, host);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
