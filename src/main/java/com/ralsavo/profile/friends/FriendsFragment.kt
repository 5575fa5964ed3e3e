/*
 * Shows friends and recommendations in a swipe-to-refresh list backed by an activity-scoped
 * FriendsViewModel, and sends user actions through ProfileReporter. onViewCreated wires the
 * adapter first, then observes the view model and starts the first load; results come back through
 * FriendsObserver. Tapping a friend opens a profile route through the Flutter router. Tapping
 * invite opens a dialog whose confirm button copies the view model's uid to the clipboard and
 * opens an imo chat link, or starts ImoDownloadActivity when the install check fails.
 */
package com.ralsavo.profile.friends

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralsavo.base.BaseFragment
import com.ralsavo.flutter.FlutterEngineHolder
import com.ralsavo.flutter.ProfileSource
import com.ralsavo.profile.R
import com.ralsavo.profile.databinding.ProfileFragmentFriendsBinding
import com.ralsavo.profile.stat.ProfileReporter
import com.ralsavo.stat.ObserverEntry
import com.ralsavo.ui.dialog.CommonDialog
import com.ralsavo.ui.imo.ImoDownloadActivity
import com.ralsavo.ui.widget.casemanager.CaseManager
import com.ralsavo.ui.widget.casemanager.CaseViewConfig
import com.ralsavo.util.ClipboardHelper
import com.ralsavo.util.ImoInstallChecker
import sg.bigo.arch.mvvm.LiveEventBus
import sg.bigo.mobile.android.aab.res.ResourceUtils

class FriendsFragment : BaseFragment() {

    private lateinit var binding: ProfileFragmentFriendsBinding
    /**
     * Scoped to the activity, so other fragments of the same activity share this instance and its
     * counts.
     */
    val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(
            FriendsViewModel::class.java
        )
    }
    private lateinit var mAdapter: FriendsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ProfileFragmentFriendsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewModel()
        ProfileReporter.tab.report(1)
        ProfileReporter.report()
    }

    override fun onResume() {
        super.onResume()
        ObserverEntry.markViewPage("if01")
    }

    private fun initView() {
        initRV()
    }

    private fun initRV() {
        // The first lambda handles a friend tap and the second an invite tap; each reports its
        // action code with the current counts before acting.
        mAdapter = FriendsAdapter({ info ->
            ProfileReporter.tab.report(3)
            ProfileReporter.followerCount.report(viewModel.getFollowerCount())
            ProfileReporter.friendCount.report(viewModel.getFriendCount())
            ProfileReporter.uid.report(info.uid)
            ProfileReporter.report()

            val router = FlutterEngineHolder.router()
            // A friend with a null uid is opened as 0L.
            router.open(
                info.uid?.toLong() ?: 0L, ProfileSource.Friends
            )
        }, { info ->
            val inviteFrom = info.imoUid ?: ""
            report(4, inviteFrom)
            showInviteChooseDialog(inviteFrom)
        })
        binding.rvFriends.adapter = mAdapter
        binding.rvFriends.layoutManager = LinearLayoutManager(requireActivity())
        binding.rvFriends.addItemDecoration(FriendsItemDecoration())
        // Pull-to-refresh runs the same path as the initial load.
        binding.srlRefresh.setOnRefreshListener(::refreshFriendList)
    }

    private fun initViewModel() {
        viewModel.someLiveData.observe(
            viewLifecycleOwner,
            FriendsObserver(this)
        )
        // Starts the list load and the invite text load once per view creation.
        refreshFriendList()
        viewModel.getInviteText()
        // A uid posted on this key replaces the view model's uid, which inviteIMOFriend later
        // copies; observation stops with the view lifecycle.
        LiveEventBus.get("key_notify_user_play_duet")
            .observe(viewLifecycleOwner) {
                viewModel.setUid(it)
            }
    }

    fun refreshFriendList() {
        // The spinner is turned on here, and nothing in this method turns it off.
        binding.srlRefresh.isRefreshing = true
        viewModel.getFriendList()
    }

    /**
     * Built lazily on first access because it needs binding.srlRefresh, so it must not be read
     * before onCreateView has run.
     */
    val caseManager: CaseManager by lazy {
        CaseManager.CaseManagerBuilder()
            .addCase(CaseListenerImpl(this)).addCase(
                CaseViewConfig(
                    showNoNetworkBtn = false,
                    desc = ResourceUtils.getString(R.string.friend_list_empty)
                )
            )
            .setView(binding.srlRefresh)
            .build()
    }

    /**
     * The right button dismisses the dialog, runs the install check and reports action 6; the left
     * button reports 7; cancelling reports 5.
     */
    fun showInviteChooseDialog(imoUid: String) {
        CommonDialog(requireActivity()).apply {
            setup(
                content = getString(R.string.friend_invite_dialog_content),
                rightText = getString(R.string.friend_open),
                rightClick = {
                    dismiss()
                    checkIMOInstalled(imoUid)
                    report(6, imoUid)
                },
                leftClick = {
                    report(7, imoUid)
                }
            )
            setOnCancelListener {
                report(5, imoUid)
            }
            show()
        }
        report(5, imoUid)
    }

    fun checkIMOInstalled(from: String) {
        // When the check fails, the user is sent to the download screen instead of the chat link.
        if (ImoInstallChecker.check(requireActivity())) {
            inviteIMOFriend(from)
        } else {
            ImoDownloadActivity.start(requireActivity())
        }
    }

    private fun inviteIMOFriend(from: String) {
        // Copied before the intent is fired, so the clipboard holds the uid even when no app
        // handles the link.
        ClipboardHelper.copyToClipboard(viewModel.getUid())
        try {
            val intent = Intent()
            intent.data = Uri.parse("imo://chat.dp/$from")
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // no app can handle the IMO link
        }
    }

    /**
     * Sends the action together with the follower count, the friend count and the source id as one
     * report.
     */
    fun report(action: Int, from: String) {
        ProfileReporter.tab.report(action)
        ProfileReporter.followerCount.report(viewModel.getFollowerCount())
        ProfileReporter.friendCount.report(viewModel.getFriendCount())
        ProfileReporter.from.report(from)
        ProfileReporter.report()
    }

    companion object
}
