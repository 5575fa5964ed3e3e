/*
 * Shows the end-of-list footer in a MultiType adapter. The text is set once, when the holder is
 * inflated. Each bind only stretches the row across all staggered-grid columns.
 */
package com.ralsavo.ui.footer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.drakeet.multitype.ItemViewBinder
import com.ralsavo.R
import com.ralsavo.binding.EmptyViewHolderBinding
import com.ralsavo.ui.footer.model.NoMoreData
import sg.bigo.mobile.android.aab.res.ResourceUtils

/**
 * The parameter named context is the footer text. When no value is passed, it is read from string
 * resources.
 */
internal class NoMoreDataBinder constructor(private val context: String = ResourceUtils.getString(R.string.str_no_more_data_viewholder, *emptyArray<Any>())) : ItemViewBinder<NoMoreData, NoMoreDataViewHolder>() {

    override fun getItemId(item: NoMoreData): Long = R.id.footer_adapter_no_more_data.toLong()

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): NoMoreDataViewHolder {
        val binding = EmptyViewHolderBinding.inflate(inflater, parent)
        binding.text.text = context
        return NoMoreDataViewHolder(binding)
    }

    /**
     * The cast gives null under any other layout manager, so the full-span step is skipped there.
     */
    override fun onBindViewHolder(holder: NoMoreDataViewHolder, item: NoMoreData) {
        (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
    }
}
