package sg.bigo.apm.base;

/**
 * An event a monitor plugin hands to the APM's handlers. The crash flags are filled in when the
 * event is delivered.
 */
public abstract class MonitorEvent {

    private boolean javaCrashed;

    private boolean nativeCrashed;

    protected abstract String getTitle();

    public boolean isJavaCrashed() {
        return javaCrashed;
    }

    public void setJavaCrashed(boolean value) {
        javaCrashed = value;
    }

    public boolean isNativeCrashed() {
        return nativeCrashed;
    }

    public void setNativeCrashed(boolean value) {
        nativeCrashed = value;
    }
}
