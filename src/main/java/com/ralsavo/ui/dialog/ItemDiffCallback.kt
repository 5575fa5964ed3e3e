/*
 * Diff rule for the menu list. Items match by equality, but contents count as unchanged only for
 * equal Strings, so any other matching item is rebound on every submit.
 */
package com.ralsavo.ui.dialog

import androidx.recyclerview.widget.DiffUtil

internal class ItemDiffCallback : DiffUtil.ItemCallback<Any>() {
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        if (oldItem is String && newItem is String) {
            return oldItem == newItem
        }
        return false
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return oldItem == newItem
    }
}
