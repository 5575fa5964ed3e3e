/*
 * Shows the remix types as text items of the given layout and marks in red the one whose type
 * equals selectedType. A tap sets selectedType, which rebinds every row, then passes the item to
 * the listener. Setting selectedType from outside redraws the list the same way.
 */
package com.ralsavo.produce.record.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralsavo.produce.R
import com.ralsavo.produce.common.RemixType

/** The remix list: one item of [layoutRes] a type, the selected one marked; a tap selects and tells the listener. */
class RemixListAdapter(private val list: List<RemixType>, private val layoutRes: Int) :
    RecyclerView.Adapter<RemixListAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private var onSelect: ((RemixType) -> Unit)? = null
    var selectedType = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun setOnSelectListener(listener: (RemixType) -> Unit) {
        onSelect = listener
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        // The layout's root must be a TextView, or this cast fails.
        val name = holder.itemView as TextView
        name.text = item.name
        name.isSelected = item.type == selectedType
        name.setBackgroundResource(if (name.isSelected) R.color.produce_color_red else R.color.produce_color_white_alpha_20)
        // The listener is rebuilt on each bind, so it refers to the row's current item.
        holder.itemView.setOnClickListener {
            selectedType = item.type
            onSelect?.invoke(item)
        }
    }
}
