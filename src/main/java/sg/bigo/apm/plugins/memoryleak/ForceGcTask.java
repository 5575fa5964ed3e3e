/*
 * Runnable, posted on the detect handler after activity destroys, that asks the GC trigger to run
 * a garbage collection.
 */
package sg.bigo.apm.plugins.memoryleak;

final class ForceGcTask implements Runnable { final MemoryLeakPlugin plugin;

    ForceGcTask(MemoryLeakPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void run() {
        GcHelper.GcTrigger.INSTANCE.triggerGc();
    }
}
