/*
 * Hosts the search screen: onCreate builds the view binding, subscribes observer classes to the
 * view model's state and results, and attaches listener classes to the input, search, back and
 * clear controls. Each helper receives this activity, which is why binding, viewModel and both
 * fragments are internal. The soft keyboard is requested at creation, again after the enter
 * animation, and on resume when the intent asks for it. The back key is routed to handleBackPress,
 * which either resets the view model's state and mode or closes the page.
 */
package com.ralsavo.home.search

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelProvider
import com.ralsavo.base.BaseActivity
import com.ralsavo.home.AppServices
import com.ralsavo.home.R
import com.ralsavo.home.databinding.ActivitySearchBinding
import com.ralsavo.home.stat.HomeStat
import com.ralsavo.util.ToastUtils
import com.ralsavo.util.statusbar.StatusBarUtils
import sg.bigo.common.ThreadUtils

class SearchActivity : BaseActivity() {

    companion object {
        /**
         * Put as true into the result fragment's arguments.
         */
        private const val EXTRA_FORCE_SEARCH = "force_refresh"
        /**
         * Read in onResume and then removed from the intent, so the keyboard is forced at most
         * once per intent.
         */
        private const val EXTRA_FORCE_SHOW_IME = "force_show_ime"
    }

    // Flag shared with the search callbacks.
    private var hasSearched = false
    internal lateinit var binding: ActivitySearchBinding
    /**
     * Lazy, so the provider is only queried once the activity exists; the view model is scoped to
     * this activity.
     */
    internal val viewModel by lazy {
        ViewModelProvider(this).get(SearchViewModel::class.java)
    }
    internal val searchFragment by lazy { AutoCompleteFragment() }
    /**
     * Created once on first access, already carrying the force-search flag set to true.
     */
    internal val songResultFragment by lazy {
        SearchResultFragment().apply {
            arguments = Bundle(1).apply { putBoolean(EXTRA_FORCE_SEARCH, true) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppServices.componentHolder.attach(this)

        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Observe state and results
        viewModel.state().observe(this, SearchStateObserver(this))
        viewModel.results().observe(this, SearchResultObserver(this))

        val searchView = binding.searchView
        val editText = searchView.searchInput
        editText.inputType = InputType.TYPE_CLASS_TEXT
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true

        editText.addTextChangedListener(SearchTextWatcher(searchView, this))
        // Appending with += keeps the input's existing filters instead of replacing them.
        editText.filters += LengthLimitFilter {
            ToastUtils.showStringToast(R.string.home_str_max_length)
        }
        editText.setOnEditorActionListener(SearchEditorActionListener(searchView, this))
        searchView.searchButton.setOnClickListener(SearchClickListener(searchView, this))
        editText.setOnTouchListener(SearchTouchListener(this))
        binding.backButton.setOnClickListener(BackClickListener(this))

        SearchInputHelper.showKeyboard(this)

        binding.clearButton.setOnClickListener(ClearClickListener(this))

        StatusBarUtils.setLightStatusBar(window, true)

        HomeStat.pageStat().report(3)
        HomeStat.report()
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        // Waits 50 ms after the enter transition ends before focusing the input and asking for the
        // keyboard.
        ThreadUtils.postDelayed({
            val editText = binding.searchView.searchInput
            editText.requestFocus()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }, 50)
    }

    override fun onResume() {
        super.onResume()
        if (intent.getBooleanExtra(EXTRA_FORCE_SHOW_IME, false)) {
            val editText = binding.searchView.searchInput
            editText.postDelayed({
                editText.requestFocus()
                (editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }, 100)
            // Without this removal, every later resume would pop the keyboard again.
            intent.removeExtra(EXTRA_FORCE_SHOW_IME)
        }
    }

    public override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress()
            // super.onKeyDown is skipped for back, so whether the page closes is decided only by
            // handleBackPress.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun handleBackPress() {
        val currentState = viewModel.state().value
        // In state 1 the view model is reset instead of leaving the page.
        if (currentState != null && currentState == 1) {
            viewModel.setState(14)
            viewModel.setMode(0)
        } else {
            // For any other state, including null, state 10 is set, the background recoloured and
            // finish delayed 50 ms.
            viewModel.setState(10)
            binding.searchView.root.setBackgroundColor(
                resources.getColor(R.color.home_color_background)
            )
            ThreadUtils.postDelayed({
                finish()
            }, 50)
        }
        // Runs on both paths, and setText also notifies the SearchTextWatcher added in onCreate.
        binding.searchView.searchInput.setText("")
    }
}
