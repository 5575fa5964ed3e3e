/*
 * A Runnable whose runner reports completion through a settable Callback.
 */
package sg.bigo.bigowebsocket.workmanager;

public interface Work extends Runnable {

    interface Callback {
        void onComplete();
    }

    void setCallback(Callback callback);
}
