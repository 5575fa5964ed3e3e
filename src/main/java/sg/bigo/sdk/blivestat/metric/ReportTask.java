/*
 * Delayed flush callback that StatReporter schedules.
 */
package sg.bigo.sdk.blivestat.metric;

final class ReportTask implements Runnable {
    final StatReporter reporter;

    ReportTask(StatReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void run() {
        // Clearing the slot first lets scheduleFlush create a new task; while it is non-null,
        // scheduleFlush ignores every request.
        this.reporter.flushTask = null;
        this.reporter.flush();
    }

}
