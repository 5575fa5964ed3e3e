/*
 * Moves the song tab's ring entrance into home: RingEntranceObserver hands it to updateRing,
 * RingEntryObserver keeps it on the fragment, RingTipObserver shows the tip only while that kept
 * state is shown, and dismissing the dialog clears ringTip.
 */
package com.ralsavo.home

import android.content.DialogInterface
import androidx.lifecycle.Observer
import com.ralsavo.home.ring.proto.RingEntry

/** The ring entrance as the song tab found it: shown or not, and the activity. */
internal class RingEntranceObserver(private val viewModel: HomeViewModel) : Observer<Pair<Boolean, RingEntry?>> {
    override fun onChanged(value: Pair<Boolean, RingEntry?>?) {
        value ?: return
        // The shown flag doubles as showTip, so a shown entrance posts its tip and a hidden one
        // posts none.
        viewModel.updateRing(value.first, value.second, value.first)
    }
}

internal class RingEntryObserver(private val fragment: HomeFragment) : Observer<Pair<Boolean, RingEntry>> {
    override fun onChanged(value: Pair<Boolean, RingEntry>?) {
        fragment.showRing = value
    }
}

/** Shows the ring activity's tip dialog. */
internal class RingTipObserver(private val fragment: HomeFragment) : Observer<RingEntry> {
    override fun onChanged(entry: RingEntry?) {
        if (entry != null && fragment.showRing?.first == true) fragment.showRingTip(entry)
    }
}

internal class RingTipDismissListener(private val fragment: HomeFragment, private val entry: RingEntry) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // The tip is cleared only while it still holds this entry, so a newer tip posted meanwhile
        // stays.
        if (fragment.homeViewModel.ringTip.value == entry) fragment.homeViewModel.ringTip.value = null
    }
}
