/*
 * Extension that gives any Context its LayoutInflater via LayoutInflater.from.
 */
package sg.bigo.kt.inflater

import android.content.Context
import android.view.LayoutInflater

fun Context.inflater(): LayoutInflater {
    return LayoutInflater.from(this)
}
