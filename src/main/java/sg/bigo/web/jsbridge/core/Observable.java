package sg.bigo.web.jsbridge.core;

/**
 * A native event source a page listens to by name; started while it has listeners.
 */
public interface Observable {
    String getName();

    void start();

    void stop();
}
