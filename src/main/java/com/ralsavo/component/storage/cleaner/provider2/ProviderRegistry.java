/*
 * Bundles the suppliers that StorageManager uses to create its snapshot, cache list, comparator,
 * parameters and trim strategy. A Builder collects the suppliers through chained setters, and
 * build() wraps that Builder in a registry. The getters read the Builder's fields on every call
 * instead of copying them. Any supplier left unset comes back as null, and StorageManager then
 * falls back to its own defaults.
 */
package com.ralsavo.component.storage.cleaner.provider2;

import androidx.core.util.Supplier;

import com.ralsavo.component.env.AppEnv;
import com.ralsavo.component.storage.cleaner.StorageData;
import com.ralsavo.component.storage.cleaner.compare.ItemComparator;
import com.ralsavo.component.storage.cleaner.debug.DebugConfig;
import com.ralsavo.component.storage.cleaner.params.TrimParams;
import com.ralsavo.component.storage.cleaner.provider.StorageProvider;
import com.ralsavo.component.storage.cleaner.provider.sortedlist.BatchList;
import com.ralsavo.component.storage.cleaner.trim.TrimStrategy;

/**
 * 1. {@link StorageProvider} : 获取存储在磁盘中的快照信息 | {@link StorageDataFactory}
 *
 * 2. {@link ItemComparator} : 存储比较信息的集合结构 | {@link DataSetFactory}
 *
 * 3. {@link TrimParams} : 获取裁剪信息 | {@link ParamsFactory}
 *
 * 4. {@link TrimStrategy} : 裁剪算法 | {@link TrimmerFactory}
 *
 * 5. {@link DebugConfig} : 调试工具 | {@link DebugFactory}
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class ProviderRegistry {

    // Also gates StorageDebugger.dump; it is false in release builds.
    public static final boolean enabled = !AppEnv.isAppRelease;

    // Keeps a reference to the builder, so setter calls made after build() change what this
    // registry returns.
    private ProviderRegistry(Builder builder) {
        this.builder = builder;
    }

    private Builder builder;

    public static Builder newBuilder() {
        return new Builder();
    }

    // Returns null if setTrimmerFactory was never called.
    public final Supplier<TrimStrategy> getTrimmerFactory() {
        return this.builder.trimmerFactory;
    }

    public final Supplier<TrimParams> getParamsFactory() {
        return this.builder.paramsFactory;
    }

    public final Supplier<ItemComparator<StorageData>> getItemStoreFactory() {
        return this.builder.itemStoreFactory;
    }

    public final Supplier<BatchList<StorageData>> getCacheListFactory() {
        return this.builder.cacheListFactory;
    }

    public final Supplier<StorageProvider> getSnapshotFactory() {
        return this.builder.snapshotFactory;
    }

    // Each setter overwrites the previous value and returns this, so calls chain. Nothing is
    // checked for null.
    public static final class Builder {

        private Supplier<StorageProvider> snapshotFactory;

        private Supplier<BatchList<StorageData>> cacheListFactory;

        private Supplier<ItemComparator<StorageData>> itemStoreFactory;

        private Supplier<TrimParams> paramsFactory;

        private Supplier<TrimStrategy> trimmerFactory;

        private Supplier<DebugConfig> debugFactory;

        public Builder() {

        }

        public final Builder setSnapshotFactory(Supplier<StorageProvider> snapshotFactory) {
            this.snapshotFactory = snapshotFactory;
            return this;
        }

        public final Builder setCacheListFactory(Supplier<BatchList<StorageData>> cacheListFactory) {
            this.cacheListFactory = cacheListFactory;
            return this;
        }

        public final Builder setItemStoreFactory(Supplier<ItemComparator<StorageData>> itemStoreFactory) {
            this.itemStoreFactory = itemStoreFactory;
            return this;
        }

        public final Builder setParamsFactory(Supplier<TrimParams> paramsFactory) {
            this.paramsFactory = paramsFactory;
            return this;
        }

        public final Builder setTrimmerFactory(Supplier<TrimStrategy> trimmerFactory) {
            this.trimmerFactory = trimmerFactory;
            return this;
        }

        public final Builder setDebugFactory(Supplier<DebugConfig> debugFactory) {
            this.debugFactory = debugFactory;
            return this;
        }

        /**
         * Registries built from the same builder share its state.
         */
        public final ProviderRegistry build() {
            return new ProviderRegistry(this);
        }
    }
}
