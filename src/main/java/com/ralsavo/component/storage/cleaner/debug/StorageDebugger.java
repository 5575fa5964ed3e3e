/*
 * Writes a readable dump of the cleaner's current state to the storage log, and does nothing
 * unless ProviderRegistry.enabled is true. dump takes the snapshot and the trim parameters from
 * the StorageManager singleton, so calling it creates them lazily if nothing has done so yet. It
 * logs one summary line of sizes and terms, then one line per snapshot entry, framed by marker
 * lines.
 */
package com.ralsavo.component.storage.cleaner.debug;

import com.ralsavo.component.env.AppEnv;
import com.ralsavo.component.storage.cleaner.StorageData;
import com.ralsavo.component.storage.cleaner.params.TrimParams;
import com.ralsavo.component.storage.cleaner.provider.StorageProvider;
import com.ralsavo.component.storage.cleaner.provider2.ProviderRegistry;
import com.ralsavo.component.storage.cleaner.provider2.StorageManager;
import com.ralsavo.component.storage.cleaner.util.StorageLog;
import com.ralsavo.component.storage.cleaner.util.StorageUtils;

import java.util.List;
import java.util.Locale;

/**
 * 调试工具类
 */
public final class StorageDebugger {

    private static final boolean enabled = ProviderRegistry.enabled & !AppEnv.isAppRelease;

    /**
     * Formats with Locale.US so that numbers print the same on every device locale, then logs
     * under one fixed tag.
     */
    private static void log(String format, Object... args) {
        StorageLog.logInfo("BigoStorageDebugger", String.format(Locale.US, format, args));
    }

    public static void dump() {
        if (ProviderRegistry.enabled) {
            StorageProvider snapshot = StorageManager.getInstance().getSnapshot();
            List<StorageData> list = snapshot.getEntries();
            final TrimParams params = StorageManager.getInstance().getParams();

            final long trimSize = params.getTrimSize();
            final long eliminateTerm = params.getEliminateTerm();
            final long expiredTerm = params.getExpiredTerm();
            final long totalSize = snapshot.getTotalSize();

            log("\n\n");
            // free is the trim target minus the current total and can be negative: a 1380MB target
            // with a 1500MB total gives -120MB, in bytes.
            log("total:%d, trim:%d, free:%d, eliminateTerm:%d, expiredTerm:%d",
                    totalSize,
                    trimSize,
                    trimSize - totalSize,
                    eliminateTerm,
                    expiredTerm
            );
            log("*************Cache-List*************");
            // StorageUtils.isEmpty decides the empty case; otherwise the size is read once and
            // entries are walked by index.
            if (StorageUtils.isEmpty(list)) {
                log("cache is empty");
            } else {
                final int size = list.size();
                log("list size:" + size);
                for (int i = 0; i < size; ++i) {
                    StorageData storageData = list.get(i);
                    // A null entry is reported and skipped, so one bad element does not cut the
                    // dump short.
                    if (storageData == null) {
                        log("!!!storageData null!!!");
                        continue;
                    }
                    // Each entry is described against the same eliminate and expired terms printed
                    // in the summary line.
                    log(storageData.describeExpiry(eliminateTerm, expiredTerm));
                }
            }
            log("**************List-End**************");
            log("\n\n");
        }
    }
}
