/*
 * Shows a ranking entrance in one of two layouts, long or short, and styles its background and
 * icon from a JSON setting. applyRankType clears the children, inflates the layout for the chosen
 * type and hooks up the click listener. It then re-applies the last data given to setData and
 * draws a gradient and icon from getRankUIConfigBean, or falls back to built-in cup drawables.
 * setData keeps the holder so a later layout switch can re-bind the avatars, and visibility
 * follows a switch read once at construction.
 */
package com.ralsavo.home.rank.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.component.config.SettingRepoReal
import com.ralsavo.component.env.EnvConfig
import com.ralsavo.component.storage.sp.DevPrefs
import com.ralsavo.home.R
import com.ralsavo.home.databinding.RankEntranceBinding
import com.ralsavo.home.rank.proto.RankDataHolder
import com.ralsavo.util.SLog
import org.json.JSONObject
import sg.bigo.common.DisplayUtils

class RankEntranceView @JvmOverloads constructor(
	context: Context,
	attr: AttributeSet? = null,
	defStyle: Int = 0
) : RelativeLayout(context, attr, defStyle) {

	private val tag: String = "RankEntranceView"
	private var binding: RankEntranceBinding? = null
	/**
	 * Last data passed to setData, kept so each re-inflation in applyRankType can bind it again.
	 */
	private var rankInfo: RankDataHolder? = null
	/**
	 * Read once when the view is built, so later changes to the switch only show in newly created
	 * views.
	 */
	private val entranceEnabled = SettingRepo.rankingEntranceSwitch
	private var rankType = RankType.LONG

	init {
		// the long form until someone asks for another
		applyRankType(rankType)
	}

	/**
	 * Raw values parsed from the JSON setting; sizes are in dp and are clamped in applyRankType,
	 * and colours are strings for Color.parseColor.
	 */
	class RankUiConfig(
		val longBgStartColor: String,
		val longBgEndColor: String,
		val shortBgStartColor: String,
		val shortBgEndColor: String,
		val longIconUrl: String,
		val shortIconUrl: String,
		val longIconWidth: Int,
		val longIconHeight: Int,
		val shortIconWidth: Int,
		val shortIconHeight: Int
	)

	enum class RankType {
		LONG,
		SHORT
	}

	/**
	 * Can be called again at any time to switch layout; every call rebuilds the children and
	 * restyles from the current setting, so no earlier styling is kept.
	 */
	fun applyRankType(rankType: RankType) {
		// Inflating with this view as root adds a new child on each call, so the old layout must
		// go first or both would stack.
		removeAllViewsInLayout()
		this.rankType = rankType
		visibility = if (entranceEnabled) View.VISIBLE else View.GONE
		binding = if (rankType == RankType.LONG) {
			RankEntranceBinding.bind(inflate(context, R.layout.layout_rank_entrance, this))
		} else {
			RankEntranceBinding.bind(inflate(context, R.layout.layout_rank_entrance_new, this))
		}
		binding?.clickTarget()?.setOnClickListener(RankEntranceClickListener(this))
		// The new binding starts empty, so stored data is rebound here; before any setData this
		// does nothing.
		rankInfo?.let {
			setData(it)
		}
		val config = getRankUIConfigBean()
		// Without a usable config the default cup icon is shown
		run {
			if (config != null) {
				try {
					if (rankType == RankType.SHORT) {
						// A malformed colour string makes parseColor throw, which lands in the
						// catch and then the default cup icon.
						val colors = intArrayOf(Color.parseColor(config.shortBgStartColor), Color.parseColor(config.shortBgEndColor))
						val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors).apply {
							cornerRadius = DisplayUtils.dpToPx(8f).toFloat()
						}
						binding?.container?.background = gradientDrawable

						if (!TextUtils.isEmpty(config.shortIconUrl)) {
							binding?.icon?.setAnimRes(config.shortIconUrl, null)
						} else {
							binding?.icon?.setAnimRes(R.drawable.ic_rank_cup_big, null)
						}
						binding?.container?.background = gradientDrawable
						(binding?.icon?.layoutParams as RelativeLayout.LayoutParams).let {
							// Width is capped at 56 dp and non-positive values become 48, so 60
							// gives 56, 0 gives 48 and 50 stays 50; height is also capped at 56,
							// but a non-positive height becomes 56 too.
							val shortIconWidth = if (config.shortIconWidth > 56) {
								56
							} else if (config.shortIconWidth <= 0) {
								48
							} else {
								config.shortIconWidth
							}
							it.width = DisplayUtils.dpToPx(shortIconWidth.toFloat()).toInt()
							val shortIconHeight = if (config.shortIconHeight > 56) {
								56
							} else if (config.shortIconHeight <= 0) {
								56
							} else {
								config.shortIconHeight
							}
							it.height = DisplayUtils.dpToPx(shortIconHeight.toFloat()).toInt()
							binding?.icon?.layoutParams = it
						}
						return@run
					}
					val colors = intArrayOf(Color.parseColor(config.longBgStartColor), Color.parseColor(config.longBgEndColor))
					val gradientDrawable2 = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors).apply {
						cornerRadius = DisplayUtils.dpToPx(8f).toFloat()
					}
					binding?.container?.background = gradientDrawable2

					if (!TextUtils.isEmpty(config.longIconUrl)) {
						binding?.icon?.setAnimRes(config.longIconUrl, null)
					} else {
						binding?.icon?.setAnimRes(R.drawable.ic_rank_cup_small, null)
					}
					(binding?.icon?.layoutParams as RelativeLayout.LayoutParams).let {
						// Same clamping for the long form with a 40 dp cap: a width of 0 or less
						// becomes 36 and a height of 0 or less becomes 40.
						val longIconWidth = if (config.longIconWidth > 40) {
							40
						} else if (config.longIconWidth <= 0) {
							36
						} else {
							config.longIconWidth
						}
						it.width = DisplayUtils.dpToPx(longIconWidth.toFloat()).toInt()
						val longIconHeight = if (config.longIconHeight > 40) {
							40
						} else if (config.longIconHeight <= 0) {
							40
						} else {
							config.longIconHeight
						}
						it.height = DisplayUtils.dpToPx(longIconHeight.toFloat()).toInt()
						binding?.icon?.layoutParams = it
					}
					return@run
				} catch (e: Exception) {
					SLog.error(tag, "set rank ui error: $e")
				}
			}
			if (rankType == RankType.LONG) {
				binding?.icon?.setAnimRes(R.drawable.ic_rank_cup_small, null)
			} else {
				binding?.icon?.setAnimRes(R.drawable.ic_rank_cup_big, null)
			}
		}
		// Applied whatever the config outcome, giving the short layout's avatars 25 dp and 18 dp
		// for size and margin.
		if (rankType == RankType.SHORT) {
			binding?.avatarView?.setAvatarSizeAndMargin(DisplayUtils.dpToPx(25f).toInt(), DisplayUtils.dpToPx(18f).toInt())
		}
	}

	/**
	 * Stores the item even when nothing is inflated yet; a null rankData or rankItems leaves the
	 * avatars as they were.
	 */
	fun setData(item: RankDataHolder) {
		rankInfo = item
		binding?.let {
			val flowerData = item.rankData
			if (flowerData != null) {
				val flowerRankItems = flowerData.rankItems
				if (flowerRankItems != null) {
					it.avatarView?.setData(flowerRankItems)
				}
			}
		}
	}

	/**
	 * Returns null on an empty setting or unparsable JSON; absent keys take the defaults below, so
	 * {"short_type_icon_width":60} keeps 60 here and is clamped to 56 later.
	 */
	private fun getRankUIConfigBean(): RankUiConfig? {
		// A non-blank locally stored config takes precedence over the remote setting
		val configValue = if (!EnvConfig.useLocalConfig) {
			DevPrefs.debugRankUISetting.value.let {
				if (it.isNullOrBlank()) {
					SettingRepoReal.rankEntranceUIConfig
				} else {
					it
				}
			}
		} else {
			SettingRepoReal.rankEntranceUIConfig
		}
		// Only an empty string is caught here; a blank one reaches JSONObject, throws and also
		// yields null.
		if (configValue.isEmpty()) {
			SLog.debug(tag, "getRankUIConfig but config is empty")
			return null
		} else {
			SLog.debug(tag, "getRankUIConfig config = [$configValue]")
		}
		try {
			val jsonObject = JSONObject(configValue)
			val longBgStartColor = jsonObject.optString("long_type_bg_start_color", "#33FFAC75")
			val longBgEndColor = jsonObject.optString("long_type_bg_end_color", "#33FFAC75")
			val shortBgStartColor = jsonObject.optString("short_type_bg_start_color", "#FFFF4D5B")
			val shortBgEndColor = jsonObject.optString("short_type_bg_end_color", "#FFFD9144")
			val longIconUrl = jsonObject.optString("long_type_icon_url", "")
			val shortIconUrl = jsonObject.optString("short_type_icon_url", "")
			val longIconWidth = jsonObject.optInt("long_type_icon_width", 36)
			val longIconHeight = jsonObject.optInt("long_type_icon_height", 40)
			val shortIconWidth = jsonObject.optInt("short_type_icon_width", 48)
			val shortIconHeight = jsonObject.optInt("short_type_icon_height", 56)
			return RankUiConfig(
				longBgStartColor,
				longBgEndColor,
				shortBgStartColor,
				shortBgEndColor,
				longIconUrl,
				shortIconUrl,
				longIconWidth,
				longIconHeight,
				shortIconWidth,
				shortIconHeight
			)
		} catch (e: Exception) {
			SLog.error(tag, "parseConfig error: $configValue e: ${e.message}")
		}
		return null
	}
}
