/*
 * A top bar with back and feedback icons, a title and an optional subtitle row with its icon. The
 * song name, singer name and subtitle passed in are cached in fields. refresh uses them to rebuild
 * the combined title and the subtitle layout. resetTitle instead shows only the song name and
 * hides the subtitle row. Title margins are changed in place on the title's existing
 * RelativeLayout params, depending on whether a subtitle is shown.
 */
package com.ralsavo.produce.record.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.ralsavo.produce.R
import com.ralsavo.produce.databinding.RecordToolbarBinding
import sg.bigo.common.DisplayUtils

/**
 * 录歌页顶部Bar
 */
internal class RecordToolBar @JvmOverloads constructor(context: Context, set: AttributeSet? = null,
                                                       i: Int = 0) : RelativeLayout(context, set, i) {
    private val binding =
            RecordToolbarBinding.bind(inflate(context, R.layout.produce_layout_record_toolbar, this))

    private var songName: String = ""
    private var singerName: String = ""
    private var subTitle: String = ""


    fun setBackClick(click: (View) -> Unit) {
        binding.ivBack.setOnClickListener(ClickListenerAdapter(click))
    }
    fun setMenuClick(click: (View) -> Unit) {
        binding.ivFeedBack.setOnClickListener(ClickListenerAdapter(click))
    }

    fun setTitle(charSequence: CharSequence) {
        binding.titleTv.text = charSequence
    }

    fun setSongName(songName: String) {
        this.songName = songName
        // Only the song name is cached here. The singer name kept from an earlier call stays and
        // comes back on refresh.
        setTitle(songName)
    }

    fun setFeedBackShow(isShow: Boolean) {
        binding.ivFeedBack.let {
            val index = if (isShow) {
                // With isShow true the icon is always shown.
                // It does not depend on isShown, which is also false when an ancestor is hidden.
                View.VISIBLE
            } else {
                View.GONE
            }
            it.visibility = index
        }
    }

    fun setSongAndSingerName(song: String?, singer: String?) {
        songName = song ?: ""
        singerName = singer ?: ""
        // Null arguments become empty strings, so the separator is always present.
        val songAndSingerName = "$songName — $singerName"
        val span = SpannableString(songAndSingerName)
        // The span starts right after the song name. With song "Hey" and singer "Ann", the title
        // "Hey — Ann" gets a 14 dp size from index 3, covering the separator and the singer.
        span.setSpan(AbsoluteSizeSpan(14, true), songName.length, span.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        setTitle(span)
    }

    fun setSubTitle(subTitle: String?) {
        this.subTitle = subTitle ?: ""
        // A non-empty subtitle gets a 12 dp top margin and returns early. Null and empty both fall
        // through to the hidden branch with a 17 dp top margin.
        subTitle?.let {
            if (it.isNotEmpty()) {
                (binding.titleTv.layoutParams as RelativeLayout.LayoutParams).topMargin = DisplayUtils.dpToPx(12f)
                binding.subTitleTv.text = it
                binding.subTitleTv.visibility = View.VISIBLE
                binding.subTitleIv.visibility = View.VISIBLE
                return
            }
        }

        (binding.titleTv.layoutParams as RelativeLayout.LayoutParams).topMargin = DisplayUtils.dpToPx(17f)
        binding.subTitleTv.visibility = View.GONE
        binding.subTitleIv.visibility = View.GONE
    }

    fun refresh() {
        // Rebuilding from the cached fields undoes resetTitle: the split title, the subtitle
        // layout and a zero bottom margin all come back.
        setSongAndSingerName(songName, singerName)
        setSubTitle(subTitle)
        (binding.titleTv.layoutParams as RelativeLayout.LayoutParams).bottomMargin = 0
    }

    fun resetTitle() {
        setTitle(songName)
        binding.subTitleTv.visibility = View.GONE
        binding.subTitleIv.visibility = View.GONE
        (binding.titleTv.layoutParams as RelativeLayout.LayoutParams).let {
            it.topMargin = DisplayUtils.dpToPx(17f)
            it.bottomMargin = DisplayUtils.dpToPx(12f)
        }
    }
}
