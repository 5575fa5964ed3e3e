/*
 * Picks stored entries to trim by age, walking the provider's entries in list order and stopping
 * at the first one not old enough. The first call takes the leading entries older than the expired
 * term and subtracts their sizes from the total. If the total is still above the trim size, it
 * continues with the shorter-or-different eliminate term until under the limit. Later calls skip
 * the expired pass and apply only the eliminate pass from the first entry. Selection is valid only
 * when the manager's item store is an EntryComparator, and otherwise the call throws.
 */
package com.ralsavo.component.storage.cleaner.trim;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsavo.component.storage.cleaner.StorageData;
import com.ralsavo.component.storage.cleaner.compare.EntryComparator;
import com.ralsavo.component.storage.cleaner.provider2.StorageManager;
import com.ralsavo.component.storage.cleaner.params.TrimParams;
import com.ralsavo.component.storage.cleaner.provider.StorageProvider;
import com.ralsavo.component.storage.cleaner.util.StorageLog;
import com.ralsavo.component.storage.cleaner.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;


public final class DateTrimStrategy implements TrimStrategy {
    /**
     * Set on the first call. From then on allItems and initExpiredList stay null and i stays 0, so
     * the second pass restarts at index 0.
     */
    private boolean initialized = false;

    /**
     * One reference time per call, so every entry in a call is aged against the same instant.
     */
    private long trimStartTime = 0L;

    @Override
    @Nullable
    public final List<StorageData> selectItems(@NonNull StorageProvider storageProvider) {
        long expiredTerm;
        List<StorageData> allItems = null;
        List<StorageData> initExpiredList = null;
        int i = 0;
        if (storageProvider == null) {
            return null;
        }

        if (!EntryComparator.class.equals(StorageManager.getInstance().getItemStore().getClass())) {
            throw new CompareTrimStrategyNotMatchException("dateTrim must use DateCompareStrategy");
        }

        this.trimStartTime = System.currentTimeMillis();
        long totalSize = storageProvider.getTotalSize();
        TrimParams params = StorageManager.getInstance().getParams();

        if (!this.initialized) {
            this.initialized = true;

            allItems = storageProvider.getEntries();
            if (!StorageUtils.isEmpty(allItems)) {
                initExpiredList = new ArrayList<>();

                expiredTerm = params.getExpiredTerm();
                int itemCount = allItems.size();

                // Null slots are skipped but still advance i. The loop breaks at the first entry
                // that is not expired, so only a leading run of entries is ever taken.
                for (i = 0; i < itemCount; i++) {
                    StorageData item = allItems.get(i);
                    if (item == null) {
                        continue;
                    }
                    if (isExpired(item, expiredTerm)) {
                        initExpiredList.add(item);
                        totalSize -= item.getSize();
                        continue;
                    }
                    break;
                }

            }

            // i is the index where the scan stopped, which includes skipped null slots.
            StorageLog.logInfo("DateTrimStrategy", "auto clean : " + i + " items should be deleted according to the auto clean strategy");
        }

        long sizeLimit = params.getTrimSize();
        // When already at or under the limit, returns whatever was collected, or EMPTY when
        // nothing was.
        if (totalSize <= sizeLimit) {
            List<StorageData> picked = initExpiredList;
            if (StorageUtils.isEmpty(picked)) {
                picked = TrimStrategy.EMPTY;
            }
            return picked;
        }

        // still over the limit: continue from where the expired scan stopped, using the eliminate term
        expiredTerm = params.getEliminateTerm();
        // On later calls the entries are fetched fresh here, because allItems was only filled
        // during the first call.
        List<StorageData> itemList = (allItems == null) ? storageProvider.getEntries() : allItems;
        if (!StorageUtils.isEmpty(itemList)) {
            int count = itemList.size();
            if (initExpiredList == null) {
                initExpiredList = new ArrayList<>();
            }
            // Example: limit 100, total 150 and eligible entries of size 30 each. After two
            // entries the total is 90, which ends the loop even if more eligible entries follow.
            for (; i < count && totalSize > sizeLimit; i++) {
                StorageData item = itemList.get(i);
                if (item == null) {
                    continue;
                }
                if (isExpired(item, expiredTerm)) {
                    initExpiredList.add(item);
                    totalSize -= item.getSize();
                    continue;
                }
                break;
            }
        }

        List<StorageData> result = initExpiredList;
        if (StorageUtils.isEmpty(result)) {
            result = TrimStrategy.EMPTY;
        }
        return result;
    }

    /**
     * Requires a non-null modify date on every entry examined.
     */
    private boolean isExpired(StorageData item, long timeout) {
        return this.trimStartTime - item.getModifyDate().getTime() >= timeout;
    }
}
