/*
 * Keeps a weak reference to each page fragment the RTL-aware adapter instantiates, keyed by real
 * (unmirrored) position. Entries are added on instantiate and removed on destroy, so
 * getCachedFragment can reach a live page without keeping it from being garbage-collected.
 */
package com.ralsavo.ui.widget.pager;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.collection.SparseArrayCompat;

import java.lang.ref.WeakReference;

public abstract class FragmentCachePagerAdapter extends RtlFragmentPagerAdapter {
    private SparseArrayCompat<WeakReference<Fragment>> fragmentCache = new SparseArrayCompat<>();

    public FragmentCachePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final Object instantiateMappedItem(ViewGroup container, int position) {
        Fragment mappedItem = (Fragment) super.instantiateMappedItem(container, position);
        this.fragmentCache.put(position, new WeakReference<>(mappedItem));
        return mappedItem;
    }

    @Override
    public final void destroyMappedItem(ViewGroup container, int position, Object object) {
        this.fragmentCache.remove(position);
        super.destroyMappedItem(container, position, object);
    }

    public final Fragment getCachedFragment(int position) {
        // Null when the position was never instantiated, has been destroyed, or its fragment was
        // already collected.
        return this.fragmentCache.get(position) == null ? null : this.fragmentCache.get(position).get();
    }

    @Override
    public final int getMappedItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged every page counts as
        // removed and is rebuilt through createFragment.
        return -2;
    }
}
