/*
 * A clickable layout that shows the ring entrance icon. setData stores the entry and plays its
 * animation resource, or falls back to a bundled drawable when that resource is empty or no entry
 * is set. A click opens a full-screen web page for the entry and reports the click. When the
 * ranking entrance setting is off, the icon's height is fixed at construction.
 */
package com.ralsavo.home.ring.widget

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.component.env.EnvConfig
import com.ralsavo.home.R
import com.ralsavo.home.databinding.HomeRingEntranceBinding
import com.ralsavo.home.ring.proto.RingEntry
import com.ralsavo.home.stat.HomeEntranceStat
import com.ralsavo.ui.web.WebActivity
import sg.bigo.common.DisplayUtils

class RingEntranceView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attributeSet, defStyleAttr), View.OnClickListener {

    private val binding = HomeRingEntranceBinding.bind(inflate(context, R.layout.home_ring_entrance, this))
    /**
     * The setting is read once, when the view is constructed, so a later change to it does not
     * resize an existing view.
     */
    private val rankingEntranceEnabled: Boolean = SettingRepo.rankingEntranceSwitch
    private var entranceData: RingEntry? = null

    init {
        setOnClickListener(this)
        if (!rankingEntranceEnabled) {
            // Without the ranking entrance the icon height is 33% of the usable screen width
            val width = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(32f)
            // For example, a 1080 px screen with 32 dp at 84 px (density 2.625) gives a width of
            // 996 px and a height of 328 px, since integer division drops the fraction.
            val height = width * 33 / 100
            val iconLayoutParams = binding.ringEntranceIcon.layoutParams as ConstraintLayout.LayoutParams
            iconLayoutParams.height = height
            iconLayoutParams.marginStart = 0
            binding.ringEntranceIcon.layoutParams = iconLayoutParams
        }
    }

    fun setData(data: RingEntry?) {
        entranceData = data
        val animRes = data?.animRes
        if (!TextUtils.isEmpty(animRes)) {
            binding.ringEntranceIcon.setAnimRes(animRes, null)
        } else {
            binding.ringEntranceIcon.setAnimRes(R.drawable.home_bg_ring, null)
        }
    }

    override fun onClick(view: View?) {
        // This requires the view's context to be an Activity.
        val activity = context as Activity
        // the ring page is an activity page (WebActivity's "1": full screen, its links through UrlSchemeHandler)
        WebActivity.launch(activity, entranceData?.url ?: EnvConfig.getRingUrl(), "1")
        HomeEntranceStat.report(13, entranceData?.id)
    }
}
