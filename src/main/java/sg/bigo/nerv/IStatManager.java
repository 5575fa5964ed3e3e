package sg.bigo.nerv;

import java.util.HashMap;

import javax.annotation.Nonnull;

/**
 * Receives the statistics the native side reports (Nerv/Lbs.setStatManager).
 */
public abstract class IStatManager {
    public abstract void reportStatisBaseEvent(@Nonnull byte[] msg, int uri, boolean delay);

    public abstract void reportGeneralEvent(@Nonnull String eventId, @Nonnull HashMap<String, String> events, boolean delay);
}
