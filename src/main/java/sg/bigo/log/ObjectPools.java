/*
 * Fixed-capacity object pools used to recycle instances such as LogEvent. SimplePool keeps a stack
 * of up to 64 objects and hands out the most recently released one first. SynchronizedPool runs
 * both operations under one private lock so several threads can share a pool.
 */
package sg.bigo.log;

import android.util.Log;

final class ObjectPools {
    public interface Pool<T> {
        T acquire();

        boolean release(T obj);
    }

    public static class SimplePool<T> implements Pool<T> {
        /**
         * Slots [0, size) hold pooled objects; acquire pops from the top and release pushes onto
         * it.
         */
        private final Object[] items = new Object[64];
        private int size;

        @Override
        public T acquire() {
            if (this.size <= 0) {
                return null;
            }
            int lastIndex = this.size - 1;
            T instance = (T) this.items[lastIndex];
            // Clearing the slot stops the array from keeping a reference to an object that is now
            // in use.
            this.items[lastIndex] = null;
            this.size--;
            return instance;
        }

        @Override
        public boolean release(T instance) {
            if (instance == null) {
                return false;
            }
            boolean isInPool = false;
            // Identity scan over the pooled objects, so release costs O(size); this is what
            // detects a second release of the same object.
            for (int i = 0; i < this.size; i++) {
                if (this.items[i] == instance) {
                    isInPool = true;
                    break;
                }
            }
            if (!isInPool) {
                if (this.size < this.items.length) {
                    this.items[this.size] = instance;
                    this.size++;
                    return true;
                }
                // When the pool already holds 64 objects, the released one is not kept and false
                // is returned, leaving it to the garbage collector.
                return false;
            } else {
                Log.w("Pools", "isInPool:" + instance.toString());
                // Releasing an object twice without acquiring it in between counts as a caller
                // error and throws.
                throw new IllegalStateException("Already in the pool!");
            }
        }
    }

    public static final class SynchronizedPool<T> extends SimplePool<T> {
        private final Object lock = new Object();

        @Override
        public T acquire() {
            T instance;
            synchronized (this.lock) {
                instance = super.acquire();
            }
            return instance;
        }

        @Override
        public boolean release(T instance) {
            boolean released;
            synchronized (this.lock) {
                released = super.release(instance);
            }
            return released;
        }
    }
}
