package com.ralsavo.home.songtab

import android.view.View
import androidx.lifecycle.Observer
import com.ralsavo.home.rank.proto.RankDataHolder
import com.ralsavo.home.ring.proto.RingEntry

/** The flower rank's top three in the rank entrance. */
internal class RankEntryObserver(private val fragment: SongTabFragment) : Observer<RankDataHolder> {
    override fun onChanged(data: RankDataHolder?) {
        data?.let { fragment.binding?.rankEntrance?.setData(it) }
    }
}

/** No ring activity loaded: the ring entrance hides. */
internal class RingListObserver(private val fragment: SongTabFragment) : Observer<Boolean> {
    override fun onChanged(loaded: Boolean?) {
        if (loaded != true) fragment.binding?.ringEntrance?.visibility = View.GONE
    }
}

/** The ring activity the entrance shows (the view model tells home of its tip, "key_ring_entrance"). */
internal class RingSelectionObserver(private val fragment: SongTabFragment) : Observer<RingEntry?> {
    override fun onChanged(entry: RingEntry?) {
        val entrance = fragment.binding?.ringEntrance ?: return
        entrance.visibility = if (entry != null) View.VISIBLE else View.GONE
        entrance.setData(entry)
    }
}
