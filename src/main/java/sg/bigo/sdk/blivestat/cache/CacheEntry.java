/*
 * Holds one cached record (key, payload bytes, priority, creation time and data type) and defines
 * how records sort and compare. compareTo delegates to compareByTime, so a PriorityBlockingQueue
 * of entries hands them out in that method's order. Equality and hashing use only the key and the
 * creation time.
 */
package sg.bigo.sdk.blivestat.cache;

import java.io.Serializable;

public class CacheEntry implements Serializable, Comparable {
    /**
     * Captured once when the class loads; an entry counts as made in this run only when its
     * creation time is strictly later.
     */
    private static long loadTime = System.currentTimeMillis();
    private long createTime;
    private String key;
    private int dataType;
    private int priority;
    private byte[] value;

    public int getPriority() {
        return this.priority;
    }

    // 本次启动后产生的数据排在前面，其余按优先级从高到低、创建时间从早到晚排序
    public int compareByTime(CacheEntry another) {
        long anotherCreatetime = another.getCreateTime();
        int anotherPriority = another.getPriority();
        // Example with loadTime 1000: this entry created at 500 and another at 1500 gives 1, so
        // the newer one sorts first; a creation time exactly equal to loadTime matches neither
        // test and falls through to the priority rule.
        if (loadTime < anotherCreatetime && loadTime > this.createTime) {
            return 1;
        }
        if (loadTime > anotherCreatetime && loadTime < this.createTime) {
            return -1;
        }
        if (this.priority != anotherPriority) {
            // Higher priority returns -1 and sorts first; equal priority and equal time return 0
            // even for different keys.
            return this.priority > anotherPriority ? -1 : 1;
        } else {
            if (this.createTime > anotherCreatetime) {
                return 1;
            }
            if (this.createTime < anotherCreatetime) {
                return -1;
            }
            return 0;
        }
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public String getKey() {
        return this.key;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public byte[] getValue() {
        return this.value;
    }

    @Override
    public int compareTo(Object o) {
        // The unchecked cast throws ClassCastException for any argument that is not a CacheEntry.
        return compareByTime((CacheEntry) o);
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public int getDataType() {
        return this.dataType;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (!(o instanceof CacheEntry)) {
            return super.equals(o);
        }
        CacheEntry anotherEntry = (CacheEntry) o;
        // Priority, type and value play no part, so ConcurrentLinkedQueue.remove in StatCacheTable
        // matches any entry with the same key and creation time.
        if (!(this.key.equals(anotherEntry.getKey()) && this.createTime == anotherEntry.getCreateTime())) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return this.key.hashCode() + String.valueOf(this.createTime).hashCode();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("{");
        stringBuilder.append("StatCacheDao : ").append("key=");
        stringBuilder.append(this.key);
        stringBuilder.append(",priority=");
        stringBuilder.append(this.priority);
        stringBuilder.append(",createTime=");
        stringBuilder.append(this.createTime);
        stringBuilder.append(",dataType=");
        stringBuilder.append(this.dataType);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
