package com.ralsavo.home.songtab

import android.content.Intent
import android.view.View
import com.ralsavo.home.databinding.FragmentSongTabBinding
import com.ralsavo.home.search.SearchActivity

/** The song tab's search entry opens the search screen. */
internal class SearchEntryClickListener(private val fragment: SongTabFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.startActivity(Intent(view.context, SearchActivity::class.java))
    }
}

/** A tap on the entry's search box does what a tap on the entry does. */
internal class SearchClickListener(private val fragment: SongTabFragment, private val binding: FragmentSongTabBinding) :
    View.OnClickListener {
    override fun onClick(view: View) {
        binding.searchView.searchEntry.performClick()
    }
}
