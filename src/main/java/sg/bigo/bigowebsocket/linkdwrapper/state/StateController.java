/*
 * A LinkdState that also holds a network flag and records target states.
 */
package sg.bigo.bigowebsocket.linkdwrapper.state;

public interface StateController extends LinkdState {
    void setNetworkAvailable(boolean available);

    boolean isNetworkAvailable();

    void recordState(int state, int errCode);
}
