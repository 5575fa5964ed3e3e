package sg.bigo.mobile.android.srouter.api;

import java.util.HashSet;

/**
 * Supplies the names listed by RouterInfo.toString for a factory of T.
 */
public interface TypeFactory<T> {
    HashSet<String> names();
}
