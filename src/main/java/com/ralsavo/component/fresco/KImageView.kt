/*
 * Image view that loads animated images through Fresco with autoplay off unless asked. Each
 * setAnimRes overload swaps in a new controller that reuses the old one. The resource-id overload
 * passes the caller's listener straight through. The string and file overloads forward to the Uri
 * overload, which wraps the listener in ControllerListenerWrapper so aniListener is attached to an
 * AnimatedDrawable2 once the final image is set. The companion object runs this package's
 * Fresco.init when the class is first initialised.
 */
package com.ralsavo.component.fresco

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.util.AttributeSet
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.bigo.BigoImageView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import java.io.File

/**
 * Base image view built on [BigoImageView].
 * Provides helpers for loading animations with an optional [aniListener].
 */
open class KImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BigoImageView(context, attributeSet, defStyleAttr) {

    /**
     * Read only when setAnimRes(Uri) builds its wrapper, so a change made afterwards does not
     * reach a load already started. The resource-id overload ignores it.
     */
    var aniListener: AnimationListener? = null

    /** Load an animated image from a drawable resource. */
    fun setAnimRes(resId: Int, listener: ControllerListener<ImageInfo>?) {
        // The request serves only to turn resId into a source uri; the controller is built from
        // that uri.
        val request = ImageRequestBuilder.newBuilderWithResourceId(resId).build()
        // With autoplay off, the caller must start the animation itself, for example from its
        // onFinalImageSet.
        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(request.sourceUri)
            .setAutoPlayAnimations(false)
            .setOldController(controller)
            .setControllerListener(listener)
            .build()
        setController(controller)
    }

    /** Load an animated image from a uri string. */
    fun setAnimRes(url: String?, listener: ControllerListener<ImageInfo>?) {
        // Forwards with autoPlay left false, so the wrapper and aniListener still apply.
        setAnimRes(Uri.parse(url), listener)
    }

    /** Load an animated image from a [File]. */
    fun setAnimRes(file: File?, listener: ControllerListener<ImageInfo>?) {
        setAnimRes(Uri.fromFile(file), listener)
    }

    /** Load an animated image from a [Uri]. */
    fun setAnimRes(uri: Uri?, listener: ControllerListener<ImageInfo>?, autoPlay: Boolean = false) {
        // As in the resource-id overload, only the request's source uri reaches the controller.
        val request = ImageRequestBuilder.newBuilderWithSource(uri).build()
        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(request.sourceUri)
            .setAutoPlayAnimations(autoPlay)
            .setOldController(controller)
            .setControllerListener(ControllerListenerWrapper(listener, aniListener))
            .build()
        setController(controller)
    }

    /**
     * Wraps the caller-supplied [ControllerListener] so that we also supply [aniListener]
     * to the animatable once it becomes available.
     */
    private class ControllerListenerWrapper<INFO>(
        private val delegate: ControllerListener<INFO>?,
        private val animationListener: AnimationListener?
    ) : ControllerListener<INFO> {

        /**
         * Holds the drawable only while the final image is an AnimatedDrawable2; a non-animated
         * final image or onRelease clears it.
         */
        private var animatable: AnimatedDrawable2? = null

        /**
         * The delegate is called first, then aniListener is set on the drawable. If aniListener is
         * null, the drawable's own listener is left untouched.
         */
        override fun onFinalImageSet(id: String, imageInfo: INFO?, animatable: Animatable?) {
            delegate?.onFinalImageSet(id, imageInfo, animatable)
            if (animatable is AnimatedDrawable2) {
                this.animatable = animatable
                animationListener?.let { animatable.setAnimationListener(it) }
            } else {
                this.animatable = null
            }
        }

        /**
         * Each remaining callback just forwards to the delegate, skipping it when it is null.
         */
        override fun onSubmit(id: String, callerContext: Any?) {
            delegate?.onSubmit(id, callerContext)
        }

        override fun onIntermediateImageSet(id: String, imageInfo: INFO?) {
            delegate?.onIntermediateImageSet(id, imageInfo)
        }

        override fun onIntermediateImageFailed(id: String, e: Throwable?) {
            delegate?.onIntermediateImageFailed(id, e)
        }

        override fun onFailure(id: String, e: Throwable?) {
            delegate?.onFailure(id, e)
        }

        /**
         * Drops the drawable reference once the controller releases the image.
         */
        override fun onRelease(id: String) {
            delegate?.onRelease(id)
            animatable = null
        }
    }

    companion object {
        /**
         * Runs before any instance exists, so Fresco.init is called before the first controller
         * builder is used.
         */
        init {
            com.ralsavo.component.fresco.Fresco.init()
        }
    }
}
