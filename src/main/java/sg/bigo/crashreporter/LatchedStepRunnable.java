/*
 * Runnable that builds a fresh CrashInfoCollector.AdditionalInfoFiller from the held steps map and
 * latch on each run, and runs it on the same thread.
 */
package sg.bigo.crashreporter;

import java.util.concurrent.CountDownLatch;

import sg.bigo.crashreporter.base.StepHashMap;

final class LatchedStepRunnable implements Runnable {
    final StepHashMap steps;
    final CountDownLatch latch;

    LatchedStepRunnable(StepHashMap steps, CountDownLatch latch) {
        this.steps = steps;
        this.latch = latch;
    }

    @Override
    public final void run() {
        (new CrashInfoCollector.AdditionalInfoFiller(this.steps, this.latch)).run();
    }
}
