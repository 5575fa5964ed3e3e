/*
 * Lifecycle contract for registry entries: initialize sets them up, and isInitialized reports
 * whether that has happened.
 */
package sg.bigo.core.component;

public interface Component {

    void initialize();

    boolean isInitialized();
}
