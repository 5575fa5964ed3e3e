/*
 * Record for one tracked storage entry: an id, last modify date, a use count and a size in bytes.
 * An entry created with fromProvider set has a fixed id, and setId rejects changes to it. toString
 * and describeExpiry report how long ago the entry was modified. describeExpiry also reports how
 * much time remains before the caller's eliminate and expired terms. Equality needs a non-null id
 * and modify date on both sides.
 */
package com.ralsavo.component.storage.cleaner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsavo.component.storage.cleaner.util.StorageUtils;

import java.util.Date;

public class StorageData {

    private String id;

    private Date modifyDate;

    private int count;

    private long size;

    /**
     * Fixed at construction. When true, setId throws, so the id passed to the constructor is
     * permanent.
     */
    private final boolean fromProvider;

    public StorageData() {
        this(false, null, 0);
    }

    /**
     * The modify date starts null and the count starts at 0. Age calculations treat a null date as
     * time 0.
     */
    public StorageData(boolean fromP, @Nullable String id, long size) {
        this.fromProvider = fromP;
        this.size = size;
        this.id = id;
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    @Nullable
    public final Date getModifyDate() {
        return this.modifyDate;
    }

    public final int getCount() {
        return this.count;
    }

    public final long getSize() {
        return this.size;
    }

    public final boolean isFromProvider() {
        return this.fromProvider;
    }

    public final void setId(@Nullable String id) {
        if (this.fromProvider) {
            throw new UnsupportedOperationException("fromProvider can not change");
        }
        this.id = id;
    }

    public final void setModifyDate(@Nullable Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void touchModifyDate() {
        this.modifyDate = new Date();
    }

    /**
     * Synchronized so that concurrent increments are not lost. The other setters and getters are
     * not synchronized.
     */
    public final synchronized void incrementCount() {
        this.count++;
    }

    /**
     * expireTime is the milliseconds elapsed since modifyDate. With a null date it is the full
     * current epoch time.
     */
    @Override
    public String toString() {
        return new StringBuffer("StorageData{")
                .append("id='")
                .append(this.id)
                .append('\'')
                .append(", modifyData=")
                .append(StorageUtils.formatDate(this.modifyDate))
                .append(", count=")
                .append(this.count)
                .append(", size=")
                .append(this.size)
                .append(", expireTime=")
                .append(new Date().getTime() - (this.modifyDate == null ? 0 : this.modifyDate.getTime()))
                .append('}')
                .toString();
    }

    @NonNull
    public final String describeExpiry(long eliminateTerm, long expiredTerm) {
        long usedTime = System.currentTimeMillis();
        usedTime -= (this.modifyDate == null) ? 0L : this.modifyDate.getTime();
        return (new StringBuffer())
                .append("StorageData{")
                .append("id='")
                .append(this.id)
                .append('\'')
                .append(", modifyData=")
                .append(StorageUtils.formatDate(this.modifyDate))
                .append(", count=")
                .append(this.count)
                .append(", size=")
                .append(this.size)
                .append(", uTime=")
                .append(usedTime)
                .append(", freeElTime=")
                .append(eliminateTerm - usedTime)
                .append(", freeExpTime=")
                .append(expiredTerm - usedTime)
                .append('}')
                .toString();
    }

    @Override
    public int hashCode() {

        int result = id == null ? 0 : id.hashCode();
        result = 31 * result + (modifyDate == null ? 0 : modifyDate.hashCode());
        result = 31 * result + count;
        // Folds the 64-bit size into an int by XOR-ing its high and low halves, in the same way as
        // Long.hashCode.
        int sizeHash = (int) (size ^ (size >>> 32));

        return 31 * result + sizeHash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        StorageData dataObj = (StorageData) obj;
        // Two distinct objects are equal only if count, size, id and modifyDate all match and none
        // of those references is null. So two separate entries with a null id are never equal.
        if (dataObj.count == count
                && dataObj.size == size
                && dataObj.id != null
                && id != null
                && dataObj.modifyDate != null
                && modifyDate != null
                && id.equals(dataObj.id)) {
            if (!dataObj.modifyDate.equals(modifyDate)) {
                return false;
            }
            return true;
        }

        return false;
    }
}
