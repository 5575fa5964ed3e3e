/*
 * Shows up to three top-ranked avatars for the rank entrance and opens the tapped user's profile.
 * setData copies the given items into flowerRankItems, which both the avatar binding and the click
 * handler read, so a tap maps to whatever was set last. Avatars without an entry are hidden.
 * setAvatarSizeAndMargin gives all three avatars one size and offsets the second and third by one
 * and two margins. A tap on your own avatar switches to the home tab instead of opening a profile.
 */
package com.ralsavo.home.rank.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.ralsavo.component.backend.model.common.FlowerRankItem
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.fresco.KAvatar
import com.ralsavo.flutter.ProfileSource
import com.ralsavo.flutter.getFlutterFeat
import com.ralsavo.home.HomeTabs
import com.ralsavo.home.R
import com.ralsavo.home.databinding.RankEntranceAvatarBinding
import sg.bigo.arch.mvvm.LiveEventBus
import sg.bigo.common.DisplayUtils
import sg.bigo.common.ToastUtils

class RankEntranceAvatarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), View.OnClickListener {

    var flowerRankItems: MutableList<FlowerRankItem> = mutableListOf()

    private var _binding: RankEntranceAvatarBinding =
        RankEntranceAvatarBinding.bind(inflate(context, R.layout.layout_rank_entrance_avatar, this))

    init {
        // Converts 1dp to pixels, e.g. 3 px on a density-3 screen, and uses it as the border width
        // for all three avatars.
        val strokeWidth = DisplayUtils.dpToPx(1.0f).toFloat()
        _binding.rank1.apply {
            borderColor = R.color.home_color_ffebf2
            borderWidth = strokeWidth
            setOnClickListener(this@RankEntranceAvatarView)
        }
        _binding.rank2.apply {
            borderColor = R.color.home_color_ffebf2
            borderWidth = strokeWidth
            setOnClickListener(this@RankEntranceAvatarView)
        }
        _binding.rank3.apply {
            borderColor = R.color.home_color_ffebf2
            borderWidth = strokeWidth
            setOnClickListener(this@RankEntranceAvatarView)
        }
    }

    /**
     * Copies the items into this view's own list, so later changes to the caller's list do not
     * change what onClick opens.
     */
    fun setData(items: ArrayList<FlowerRankItem>) {
        flowerRankItems.apply {
            clear()
            addAll(items)
        }
        flowerRankItems.also { data ->
            when (data.size) {
                0 -> {
                    _binding.run {
                        bindAvatar(rank1, false, null)
                        bindAvatar(rank2, false, null)
                        bindAvatar(rank3, false, null)
                    }
                }

                1 -> {
                    _binding.run {
                        bindAvatar(rank1, true, data[0])
                        bindAvatar(rank2, false, null)
                        bindAvatar(rank3, false, null)
                    }
                }

                2 -> {
                    _binding.run {
                        bindAvatar(rank1, true, data[0])
                        bindAvatar(rank2, true, data[1])
                        bindAvatar(rank3, false, null)
                    }
                }

                3 -> {
                    _binding.run {
                        bindAvatar(rank1, true, data[0])
                        bindAvatar(rank2, true, data[1])
                        bindAvatar(rank3, true, data[2])
                    }
                }
            }
        }
    }

    /**
     * Set avatar size and margin.
     */
    fun setAvatarSizeAndMargin(avatarSize: Int, avatarMargin: Int) {
        _binding.rank1.run {
            val layoutParams = layoutParams as LayoutParams
            layoutParams.width = avatarSize
            layoutParams.height = avatarSize
            setLayoutParams(layoutParams)
        }
        _binding.rank2.run {
            val layoutParams = layoutParams as LayoutParams
            layoutParams.width = avatarSize
            layoutParams.height = avatarSize
            layoutParams.marginStart = avatarMargin
            setLayoutParams(layoutParams)
        }
        _binding.rank3.run {
            val layoutParams = layoutParams as LayoutParams
            layoutParams.width = avatarSize
            layoutParams.height = avatarSize
            // rank3 gets twice rank2's start margin, e.g. a margin of 10 gives starts of 0, 10 and
            // 20.
            layoutParams.marginStart = avatarMargin * 2
            setLayoutParams(layoutParams)
        }
    }

    private fun bindAvatar(avatar: KAvatar, visible: Boolean, item: FlowerRankItem?) {
        // Visibility is set on every call, so an empty slot collapses to GONE. A null item leaves
        // the image as it was.
        avatar.setVisibility(if (visible) VISIBLE else GONE)
        item?.let { data ->
            avatar.setImageUrl(data.avatar, resizeToAvatar = true)
        }
    }

    /**
     * Maps each avatar's view id to its index in flowerRankItems. Clicks from any other view do
     * nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.rank_1 -> {
                openRankProfile(0)
            }

            R.id.rank_2 -> {
                openRankProfile(1)
            }

            R.id.rank_3 -> {
                openRankProfile(2)
            }
        }
    }

    /**
     * 打开个人详情
     */
    private fun openRankProfile(position: Int) {
        // An index past the held items shows a toast instead, e.g. position 2 when only two items
        // are held.
        if (position < flowerRankItems.size) {
            val user = flowerRankItems[position]
            val uid = user.uid
            // The current user's own entry posts the home tab on the event bus instead of opening
            // their own profile.
            if (uid == AppEnv.getUid()) {
                LiveEventBus.get<Any>("key_switch_tab").post(HomeTabs.homeTab())
            } else {
                getFlutterFeat().openProfileFrom(uid, ProfileSource.Ring)
            }
        } else {
            ToastUtils.showToast("data is null")
        }
    }

}
