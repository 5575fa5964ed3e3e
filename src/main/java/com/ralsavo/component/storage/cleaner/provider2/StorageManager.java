/*
 * Process-wide holder that hands out the cleaner's collaborators, creating each one on first
 * request. Each getter first tries the override registry set through setProvider, then the
 * built-in registry of default factories. The snapshot, item store, params and trimmer are cached
 * after the first call, but the cache list is created anew each time. Nothing here is
 * synchronized.
 */
package com.ralsavo.component.storage.cleaner.provider2;

import androidx.core.util.Supplier;

import com.ralsavo.component.storage.cleaner.StorageData;
import com.ralsavo.component.storage.cleaner.compare.ItemComparator;
import com.ralsavo.component.storage.cleaner.params.TrimParams;
import com.ralsavo.component.storage.cleaner.provider.StorageProvider;
import com.ralsavo.component.storage.cleaner.provider.sortedlist.BatchList;
import com.ralsavo.component.storage.cleaner.trim.TrimStrategy;

/**
 * All five getters share this lookup order: cached value, then the override supplier, then the
 * default supplier.
 */
public final class StorageManager {

    /**
     * 缓存可用空间等数据
     */
    private StorageProvider snapshot;

    /**
     * 比较器
     */
    private ItemComparator<StorageData> itemStore;

    /**
     * 清理策略
     */
    private TrimStrategy trimmer;

    /**
     * 裁剪相关参数
     */
    private TrimParams params;

    /**
     * Optional override; stays null until setProvider is called.
     */
    private ProviderRegistry provider;

    /**
     * The nested class is initialised when getInstance first reads it, which creates the singleton
     * lazily; the JVM serialises class initialisation.
     */
    private static final class Holder {
        private static StorageManager INSTANCE = new StorageManager();
    }

    public static StorageManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Affects only members not yet cached. Once getSnapshot, getItemStore, getParams or getTrimmer
     * has returned a value, a later provider does not replace it. getCacheList consults the
     * override on every call.
     */
    public final void setProvider(ProviderRegistry providers) {
        this.provider = providers;
    }

    /**
     * This field initializer runs during construction and passes this to each factory while the
     * object is still being built; the factories only store the reference.
     */
    private ProviderRegistry registry = ProviderRegistry.newBuilder()
            .setCacheListFactory(new CacheListFactory(this))
            .setSnapshotFactory(new StorageDataFactory(this))
            .setItemStoreFactory(new DataSetFactory(this))
            .setParamsFactory(new ParamsFactory(this))
            .setTrimmerFactory(new TrimmerFactory(this))
            .setDebugFactory(new DebugFactory(this))
            .build();

    private StorageManager() {

    }

    /**
     * If the override's supplier is missing or returns null, the default is used. A null from the
     * default is not cached, so the next call retries.
     */
    public final StorageProvider getSnapshot() {
        if (this.snapshot != null) {
            return this.snapshot;
        }

        if (this.provider != null) {
            Supplier<StorageProvider> factory = this.provider.getSnapshotFactory();
            if (factory != null) {
                this.snapshot = factory.get();
            }
        }

        if (this.snapshot == null) {
            this.snapshot = registry.getSnapshotFactory().get();
        }
        return this.snapshot;
    }


    /**
     * Not cached: each call returns a new list, and a null from the override falls through to the
     * default.
     */
    public final BatchList<StorageData> getCacheList() {
        if (this.provider != null) {
            Supplier<BatchList<StorageData>> factory = this.provider.getCacheListFactory();
            if (factory != null) {
                BatchList<StorageData> list = factory.get();
                if (list != null) {
                    return list;
                }
            }
        }
        return this.registry.getCacheListFactory().get();
    }

    /**
     * Same pattern as getSnapshot; by default this is an EntryComparator.
     */
    public final ItemComparator<StorageData> getItemStore() {

        if (this.itemStore != null) {
            return this.itemStore;
        }

        if (this.provider != null) {
            Supplier<ItemComparator<StorageData>> factory = this.provider.getItemStoreFactory();
            if (factory != null){
                this.itemStore = factory.get();
            }
        }

        if (this.itemStore == null) {
            this.itemStore = this.registry.getItemStoreFactory().get();
        }
        return this.itemStore;
    }

    /**
     * By default this is a StorageParams, whose values are fixed from disk space at the moment of
     * this first call.
     */
    public final TrimParams getParams() {

        if (this.params != null) {
            return this.params;
        }

        if (this.provider != null) {
            Supplier<TrimParams> factory = this.provider.getParamsFactory();
            if (factory != null) {
                this.params = factory.get();
            }
        }

        if (this.params == null) {
            this.params = this.registry.getParamsFactory().get();
        }
        return this.params;
    }

    /**
     * Same pattern; by default this is a DateTrimStrategy.
     */
    public final TrimStrategy getTrimmer() {

        if (this.trimmer != null) {
            return this.trimmer;
        }

        if (this.provider != null) {
            Supplier<TrimStrategy> factory = this.provider.getTrimmerFactory();
            if (factory != null) {
                this.trimmer = factory.get();
            }
        }

        if (this.trimmer == null) {
            this.trimmer = this.registry.getTrimmerFactory().get();
        }
        return this.trimmer;
    }
}
