/*
 * Circular avatar view that loads a url through Fresco and draws the border only once loading
 * ends. setImageUrl first hides the border (transparent, width 0). It then either shows the
 * default avatar resource and applies the border at once, or starts a small-cache request whose
 * AvatarLoadListener calls applyBorder when the final image is set or the load fails. applyBorder
 * and resetBorder both write into the hierarchy's existing rounding params, or into new circle
 * params when there are none, and both return early when borderEnabled is false.
 */
package com.ralsavo.component.fresco

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.ralsavo.R
import com.ralsavo.util.ImageUrlUtils
import sg.bigo.common.AppContext

/**
 * A circular avatar image view with configurable border and a
 * default-avatar fallback for a null or empty url.
 */
class KAvatar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : KImageView(context, attributeSet, defStyleAttr) {

    /**
     * Set on every setImageUrl call, including null or empty values; this class never reads it.
     */
    private var imageUrl: String? = null

    /**
     * When false, applyBorder and resetBorder return at once, so the rounding params keep whatever
     * border they already had.
     */
    private var borderEnabled = true

    var borderWidth: Float = 1.0F
    /**
     * A color resource id, resolved by applyBorder; changes to it or borderWidth show at the next
     * applyBorder call.
     */
    var borderColor: Int = R.color.color_e9e9e9

    /**
     * Starts with circle rounding and a transparent zero-width border, so nothing is drawn around
     * the avatar until applyBorder runs.
     */
    init {
        setIsAsCircle(true)
        resetBorder()
    }

    /**
     * Load [url] into the avatar view.
     *
     * @param resizeToAvatar If true, loads the first avatar url derived from [url].
     * @param useOptions     If true, custom decode options are set on the request.
     */
    fun setImageUrl(url: String?, resizeToAvatar: Boolean = false, useOptions: Boolean = false) {
        imageUrl = url
        // Hides the previous border while the new image loads; the listener restores it once
        // loading ends.
        resetBorder()
        if (url.isNullOrEmpty()) {
            setActualImageResource(R.drawable.ic_default_user_avatar)
            // No request is made for the default avatar, so no listener will fire and the border
            // must be applied here.
            applyBorder()
            return
        }
        // Resize options are set only when both view dimensions are non-zero; before layout, the
        // image loads without resizing.
        val sized = viewWidth != 0 && viewHeight != 0
        val finalUrl = if (resizeToAvatar) ImageUrlUtils.buildImageUrls(url, 3)[0] else url
        val uri = Uri.parse(finalUrl)
        val requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri).setCacheChoice(ImageRequest.CacheChoice.SMALL)
        if (useOptions) {
            // Forces a still frame, so animated sources show as static images.
            requestBuilder.setImageDecodeOptions(ImageDecodeOptions.newBuilder().setForceStaticImage(true).build())
        }
        if (sized) {
            requestBuilder.setResizeOptions(ResizeOptions(viewWidth, viewHeight))
        }
        val request = requestBuilder.build()
        // The current controller is handed over as the old one, and a new AvatarLoadListener
        // restores the border on completion or failure.
        val controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
            .setOldController(controller)
            .setControllerListener(AvatarLoadListener(this))
            .build()
        setController(controller)
    }

    /**
     * With no existing rounding params, new ones are created only when turning circle mode on;
     * turning it off is then a no-op. The method returns quietly if there is no hierarchy.
     */
    private fun setIsAsCircle(asCircle: Boolean) {
        val hierarchy = getHierarchy() ?: return
        val roundingParams = hierarchy.roundingParams
        if (roundingParams == null) {
            if (asCircle) {
                val params = RoundingParams()
                params.setRoundAsCircle(asCircle)
                hierarchy.setRoundingParams(params)
            }
        } else {
            roundingParams.setRoundAsCircle(asCircle)
        }
    }

    /**
     * Reuses the current rounding params so circle rounding is kept, and sets them back on the
     * hierarchy so the new border takes effect.
     */
    internal fun applyBorder() {
        if (!borderEnabled) return
        val hierarchy = hierarchy
        var params = hierarchy.roundingParams
        if (params == null) {
            params = RoundingParams.asCircle()
        }
        params?.let {
            val color = AppContext.getContext().resources.getColor(borderColor)
            it.setBorder(color, borderWidth)
            getHierarchy().setRoundingParams(it)
        }
    }

    /**
     * Same path as applyBorder, but with a transparent color and width 0.
     */
    private fun resetBorder() {
        if (!borderEnabled) return
        val hierarchy = hierarchy
        var params = hierarchy.roundingParams
        if (params == null) {
            params = RoundingParams.asCircle()
        }
        params?.let {
            val color = AppContext.getContext().resources.getColor(R.color.transparent)
            it.setBorder(color, 0f)
            getHierarchy().setRoundingParams(it)
        }
    }
}
