/*
 * Shows feedback options and a free-text box in a full-width dialog pinned to the bottom of the
 * screen, then submits the feedback and reports stat events along the way. onCreate reads the two
 * launch arguments. onViewCreated then creates and sets up the view model, observes its results
 * and item changes, binds the list, and attaches listeners. The view model must be created first
 * because the later steps read the lateinit field. A result of 0 shows a success toast and
 * dismisses the dialog, while 1 shows a failure toast and leaves it open.
 */
package com.ralsavo.produce.feedback

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ralsavo.base.BaseDialogFragment
import com.ralsavo.produce.R
import com.ralsavo.produce.databinding.ProduceFragmentFeedBackBinding
import com.ralsavo.produce.feedback.adapter.FeedBackItemBinder
import com.ralsavo.produce.feedback.data.FeedBackItem
import com.ralsavo.produce.feedback.viewmodel.FeedBackViewModel
import com.ralsavo.produce.stat.ProduceStat
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.arch.mvvm.observe
import sg.bigo.common.AppContext
import sg.bigo.common.ToastUtils

class FeedBackFragment : BaseDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(fromSource: Int, recodeState: Int): FeedBackFragment = FeedBackFragment().apply {
            arguments = Bundle().apply {
                putInt("fromSource", fromSource)
                putInt("recodeState", recodeState)
            }
        }
    }

    /**
     * These stay null only when there is no arguments bundle. A missing key still reads back as 0
     * through getInt.
     */
    private var fromSource: Int? = null
    private var recodeState: Int? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Produce_FullScreen)
        arguments?.apply {
            fromSource = getInt("fromSource")
            recodeState = getInt("recodeState")
        }
    }

    private val differ = FeedBackDiffer()
    /**
     * Lists submitted to this adapter are compared by the differ, so only rows that change are
     * rebound.
     */
    private var feedBackAdapter = MultiTypeListAdapter<Any>(differ)
    private lateinit var viewModel: FeedBackViewModel
    private lateinit var binding: ProduceFragmentFeedBackBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ProduceFragmentFeedBackBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Full width, three quarters of the screen height
        val params = dialog?.window?.attributes
        // For example, a 2000 px tall screen gives a 1500 px dialog. Setting this in onResume
        // re-applies the size each time the dialog returns to the foreground.
        params?.height = (AppContext.getContext().resources.displayMetrics.heightPixels * 0.75F).toInt()
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        initData()
        initViewModel()
        initRecyclerView()
        addListener()
        ProduceStat.reportEvent(702)
        ProduceStat.statParams(recodeState).report()
    }

    private fun initData() {
        viewModel = ViewModelProvider(this).get(FeedBackViewModel::class.java)
        viewModel.setup(requireActivity(), fromSource)
    }

    private fun initViewModel() {
        // Only codes 0 and 1 are handled, and any other value is ignored.
        viewModel.result().observe(viewLifecycleOwner) {
            when (it) {
                0 -> {
                    ToastUtils.showToast(activity?.getString(R.string.produce_feedback_success))
                    ProduceStat.reportEvent(703)
                    ProduceStat.statParams(recodeState, 1).report()
                    dismiss()
                }
                1 -> {
                    ToastUtils.showToast(activity?.getString(R.string.produce_feedback_fail))
                    ProduceStat.reportEvent(703)
                    ProduceStat.statParams(recodeState, 2).report()
                }
            }
        }
        viewModel.changedItem().observe(viewLifecycleOwner) {
            // Only the touched row is rebound, because the observer redraws just that item's
            // position.
            feedBackAdapter.notifyItemChanged(it.position())
            // Keep the text input focused only when the last item is selected and allows free input
            if (it.position() + 1 == viewModel.feedBackItems().size && viewModel.canInputMore()) {
                binding.editText.requestFocus()
            } else {
                hideInput()
                binding.editText.clearFocus()
            }
        }
    }

    private fun initRecyclerView() {
        binding.recyclerView.run {
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            itemAnimator?.changeDuration = 0
            feedBackAdapter.register(FeedBackItem::class.java, FeedBackItemBinder(this@FeedBackFragment))
            adapter = feedBackAdapter
            layoutManager = LinearLayoutManager(context).apply {
                // stackFromEnd lines the rows up against the bottom of the list, close to the text
                // box.
                stackFromEnd = true
            }
        }
        // The list is submitted only after the binder is registered, so every FeedBackItem has a
        // view type.
        feedBackAdapter.submitList(viewModel.feedBackItems())
    }

    private fun addListener() {
        // Each listener holds this fragment so it can call canVerticalScroll and hideInput.
        binding.editText.addTextChangedListener(InputTextWatcher(this))
        binding.editText.setOnTouchListener(InputTouchListener(this))
        binding.scrollView.setOnScrollChangeListener(ScrollChangeListener(this))
        binding.submit.setOnClickListener(SubmitClickListener(this))
        binding.cancel.setOnClickListener(CancelClickListener(this))
    }

    internal fun canVerticalScroll(): Boolean = with(binding) {
        // This is true once the text wraps past maxLines. For example, 6 lines with maxLines 4
        // returns true.
        editText.lineCount > editText.maxLines
    }

    internal fun hideInput() {
        val imm = binding.root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden only when the input method reports that it is active for this
        // view.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(binding.root.applicationWindowToken, 0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.release()
    }
}
