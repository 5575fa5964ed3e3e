package sg.bigo.common;

/**
 * Whether the app's launch has finished: it has once the first activity of the process has been
 * resumed (AppContext's activity tracker marks it).
 */
public final class LaunchState {
    private static volatile boolean finished;

    private LaunchState() {
    }

    public static boolean isFinished() {
        return finished;
    }

    static void markFinished() {
        finished = true;
    }
}
