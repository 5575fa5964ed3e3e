package com.ralsavo.component.fresco

import android.graphics.drawable.Animatable
import com.facebook.drawee.controller.ControllerListener

/**
 * Controller listener attached to avatar image requests.
 * Re-applies the avatar border when the final image is set or a load error is reported.
 */
class AvatarLoadListener internal constructor(private val avatar: KAvatar) : ControllerListener<Any?> {

    override fun onSubmit(id: String?, callerContext: Any?) {}

    /**
     * The border is reapplied on success and on failure, undoing the reset done in setImageUrl;
     * intermediate images stay borderless.
     */
    override fun onFinalImageSet(id: String?, imageInfo: Any?, animatable: Animatable?) {
        avatar.applyBorder()
    }

    override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {}

    override fun onIntermediateImageSet(id: String?, imageInfo: Any?) {}

    override fun onFailure(id: String?, throwable: Throwable?) {
        avatar.applyBorder()
    }

    override fun onRelease(id: String?) {}
}
