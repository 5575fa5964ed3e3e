/*
 * Timer task that init schedules every five seconds to log the observatory URI.
 */
package sg.bigo.kyiv;

import java.util.TimerTask;

final class ObservatoryTask extends TimerTask {
    @Override
    public final void run() {
        KyivManager.logObservatory();
    }
}
