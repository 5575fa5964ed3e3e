/*
 * Weak reference to a watched object. It is registered with a queue, so it is enqueued once the
 * object is collected, and it carries its map key, class name, description and creation uptime.
 * retainedSince stays -1 until a retained check finds the object still held.
 */
package sg.bigo.apm.plugins.memoryleak;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import sg.bigo.apm.core.UptimeClock;

public final class LeakedObjectRef extends WeakReference<Object> {
    public final String className;
    public final String description;
    public final long createTime;
    public final String key;
    public volatile long retainedSince = -1;

    private LeakedObjectRef(Object reference, String key, String className, String description, long createTime, ReferenceQueue<Object> q) {
        super(reference, q);
        this.key = key;
        this.className = className;
        this.description = description;
        this.createTime = createTime;
    }

    LeakedObjectRef(Object reference, String key, String className, String description, ReferenceQueue<Object> q) {
        // Creation time is read from UptimeClock at the moment the reference is built.
        this(reference, key, className, description, UptimeClock.now(), q);
    }
}
