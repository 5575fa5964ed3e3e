/*
 * Contract for choosing which stored entries a provider should trim. Implementations may return
 * null or the shared, read-only EMPTY list.
 */
package com.ralsavo.component.storage.cleaner.trim;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsavo.component.storage.cleaner.StorageData;
import com.ralsavo.component.storage.cleaner.provider.StorageProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface TrimStrategy {
    /**
     * Unmodifiable and shared, so callers must not add to a result that may be EMPTY.
     */
    List<StorageData> EMPTY = Collections.unmodifiableList(new ArrayList<StorageData>());

    @Nullable
    List<StorageData> selectItems(@NonNull StorageProvider storageProvider);
}
