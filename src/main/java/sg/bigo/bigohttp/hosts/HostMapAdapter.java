/*
 * Exposes HostMapHolder's static host map as a HostMapProvider, returning whatever the holder
 * currently has, including null.
 */
package sg.bigo.bigohttp.hosts;

import android.util.Pair;

import java.util.Map;

import sg.bigo.bigohttp.hostmap.HostMapHolder;
import sg.bigo.bigohttp.hostmap.HostMapProvider;

public final class HostMapAdapter implements HostMapProvider {
    @Override
    public final Map<String, Pair<String, String>> getHostMap() {
        return HostMapHolder.getHostMap();
    }
}
