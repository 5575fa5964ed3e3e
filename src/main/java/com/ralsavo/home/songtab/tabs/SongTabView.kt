/*
 * Renders one song-list tab as a title text view with a normal look and a selected look. The title
 * is set once at construction from singTab.title(). After that, the owner calls updateSelected on
 * each selection change, which swaps the background drawable, fake-bold flag and text color
 * together.
 */
package com.ralsavo.home.songtab.tabs

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.ralsavo.home.R
import com.ralsavo.home.databinding.LayoutSongTabsTabTextBinding
import sg.bigo.kt.inflater.inflater
import sg.bigo.mobile.android.aab.res.ResourceUtils

class SongTabView(private val singTab: SongTab, context: Context) : FrameLayout(context) {

    /**
     * Property initializers run before init, in the order they are declared, so binding exists
     * when init sets the title.
     */
    private var binding: LayoutSongTabsTabTextBinding = LayoutSongTabsTabTextBinding.inflate(context.inflater(), this)

    /**
     * The four resources are loaded once per view and reused on every updateSelected call.
     */
    private val normalDrawable: Drawable = ResourceUtils.getDrawable(R.drawable.bg_song_list_tab_normal)

    private val selectedDrawable: Drawable = ResourceUtils.getDrawable(R.drawable.bg_song_list_tab_click)

    private val normalTextColor: Int = ResourceUtils.getColor(R.color.home_color_666666)

    private val selectedTextColor: Int = ResourceUtils.getColor(R.color.home_color_ff4d5b)

    init {
        binding.tvTitle.text = singTab.title()
    }

    /**
     * Both branches set the same three properties, so the tab's look depends only on the latest
     * call and not on earlier ones.
     */
    fun updateSelected(selected: Boolean) {
        if (selected) {
            ViewCompat.setBackground(binding.tvTitle, selectedDrawable)
            binding.tvTitle.paint.isFakeBoldText = true
            binding.tvTitle.setTextColor(selectedTextColor)
        } else {
            ViewCompat.setBackground(binding.tvTitle, normalDrawable)
            binding.tvTitle.paint.isFakeBoldText = false
            binding.tvTitle.setTextColor(normalTextColor)
        }
    }
}
