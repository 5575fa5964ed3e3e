package com.ralsavo.home.search

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.ralsavo.home.R

/**
 * The keyboard and the hint of the search boxes (the search screen's and the song tab's entry).
 */
object SearchInputHelper {
    /** The search screen opens with the keyboard up. */
    fun showKeyboard(activity: Activity) {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    fun hideKeyboard(activity: Activity) {
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    /** [input] says what can be searched. */
    fun attach(input: TextView) {
        input.setHint(R.string.home_str_search_hint)
    }
}
