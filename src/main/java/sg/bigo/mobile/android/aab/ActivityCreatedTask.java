package sg.bigo.mobile.android.aab;

import sg.bigo.mobile.android.aab.y.InstallReporter;

/**
 * Runs on the AAB handler thread a second after an activity is created: the daily install check
 * (each installed module and the app at most once a day).
 */
final class ActivityCreatedTask implements Runnable {
    final AppLifecycleCallbacks owner;

    ActivityCreatedTask(AppLifecycleCallbacks owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        InstallReporter.reportDailyCheck();
    }
}
