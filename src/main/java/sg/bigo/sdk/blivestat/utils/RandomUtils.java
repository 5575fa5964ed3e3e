package sg.bigo.sdk.blivestat.utils;

import java.util.concurrent.ThreadLocalRandom;

public final class RandomUtils {
    private RandomUtils() {
    }

    /**
     * A random number from 0 to 99, for sampling by percent.
     */
    public static int nextPercent() {
        return ThreadLocalRandom.current().nextInt(100);
    }
}
