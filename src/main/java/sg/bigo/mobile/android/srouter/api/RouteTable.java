package sg.bigo.mobile.android.srouter.api;

/**
 * Maps a lowercased route to its target class, or to null when the table does not hold it.
 */
public interface RouteTable {
    Class lookup(String route);
}
