/*
 * Wraps FragmentStatePagerAdapter so that in right-to-left layouts the ViewPager's visual position
 * is mirrored to a real data position before pages are created, destroyed, sized or located. Final
 * overrides do the translation and call overridable hooks that work only in real positions.
 * instantiateItem records each visual-to-real pair, so the matching destroyItem reaches the same
 * page.
 */
package com.ralsavo.ui.widget.pager;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralsavo.util.RtlUtils;

import java.util.Arrays;

public abstract class RtlFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Visual position to the real position it was instantiated with; an entry lives from
     * instantiateItem until destroyItem.
     */
    private final SparseIntArray positionMap = new SparseIntArray();

    public RtlFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment createFragment(int i);

    @Override
    public final Fragment getItem(int position) {
        // Called from the superclass's instantiateItem, so it receives the already mirrored
        // position.
        return createFragment(position);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int realPosition = mapPosition(position);
        positionMap.put(position, realPosition);
        return instantiateMappedItem(container, realPosition);
    }

    public Object instantiateMappedItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Uses the recorded pair instead of remapping, because getCount or the layout direction
        // may have changed since creation; an unknown position passes through unmapped.
        if (positionMap.indexOfKey(position) >= 0) {
            int realPosition = positionMap.get(position);
            positionMap.delete(position);
            position = realPosition;
        }
        destroyMappedItem(container, position, object);
    }

    public void destroyMappedItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public final float getPageWidth(int position) {
        return super.getPageWidth(mapPosition(position));
    }

    @Override
    public final int getItemPosition(Object object) {
        int mappedPosition = getMappedItemPosition(object);
        // Negative results such as POSITION_NONE pass through; a real index is mirrored back,
        // since mirroring is its own inverse (5 pages: 1 and 3 swap).
        return mappedPosition < 0 ? mappedPosition : mapPosition(mappedPosition);
    }

    public int getMappedItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    // Mirrors the page order for right-to-left layouts.
    private int mapPosition(int position) {
        if (RtlUtils.isRtl()) {
            // With 5 pages, visual 0 becomes real 4 and 4 becomes 0; a position at or beyond the
            // count goes negative and is clamped to 0.
            position = (getCount() - position) - 1;
            if (position < 0) {
                return 0;
            }
        }
        return position;
    }

    // Trims the saved fragment states before they go into the saved instance state.
    @Override
    public final Parcelable saveState() {
        Bundle state = (Bundle) super.saveState();
        if (state != null) {
            Parcelable[] states = state.getParcelableArray("states");
            // Keeps the last three states at their indices (with 5 states, indices 2 to 4); earlier
            // entries are cleared.
            if (states != null && states.length > 3) {
                Arrays.fill(states, 0, states.length - 3, null);
            }
            state.putParcelableArray("states", states);
        } else {
            // Hands back an empty Bundle instead of null when the superclass has nothing to save.
            state = new Bundle();
        }
        return state;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }
}
