package sg.bigo.sdk.blivestat.config;

/**
 * Batching of deferred high-priority general events: how many make a batch, and after how many
 * ms a batch is sent anyway.
 */
public interface IDeferEventConfig {
    int getHighPriorityBatchCount();

    int getHighPrioritySendInterval();
}
