/*
 * Variant of SBaseDialog that shows a picture in the rich content area, taken from picUriSupplier
 * or else from the PARAM_PICTURE_URI argument. By default it first asks the image pipeline whether
 * the picture is in disk cache and hands that result to PictureDataSubscriber on the UI thread.
 * When the flag is false, it shows the picture straight away.
 */
package com.ralsavo.ui.dialog

import android.net.Uri
import android.os.Bundle
import android.view.View
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.ralsavo.R
import com.ralsavo.component.fresco.Fresco
import com.ralsavo.component.fresco.KImageView

open class SPictureDialog : SBaseDialog() {

    companion object {
        const val PARAM_PICTURE_URI = "PARAM_PICTURE_URI"
        const val PARAM_ENSURE_PICTURE_IN_DISK_CACHE = "PARAM_ENSURE_PICTURE_IN_DISK_CACHE"
    }

    /**
     * Must be set before onViewCreated first reads picUri; after that the lazy value is cached and
     * the supplier is not asked again.
     */
    var picUriSupplier: (() -> Uri?)? = null

    private val picUri: Uri? by lazy {
        picUriSupplier?.invoke() ?: (arguments?.getString(PARAM_PICTURE_URI, null)?.let {
            Uri.parse(it)
        })
    }

    private val isEnsurePictureInDiskCache: Boolean? by lazy {
        // A missing key defaults to true; missing arguments give null, which takes the direct
        // showPic path.
        arguments?.getBoolean(PARAM_ENSURE_PICTURE_IN_DISK_CACHE, true)
    }

    private val picture: KImageView? by lazy {
        view?.findViewById(R.id.singPictureDialogPic)
    }

    override fun getRichContentLayoutId(): Int = R.layout.sing_layout_picture_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val propUri = picUri
        if (propUri != null) {
            if (isEnsurePictureInDiskCache == true) {
                strictShowPic(propUri)
            } else {
                showPic(propUri)
            }
        } else {
            // With no URI from either source, the rich content area is hidden.
            binding?.richContent?.visibility = View.GONE
        }
    }

    private fun strictShowPic(propUri: Uri) {
        Fresco.getImagePipeline().isInDiskCache(propUri)
            .subscribe(PictureDataSubscriber(this, propUri), UiThreadImmediateExecutorService.getInstance())
    }

    /**
     * Makes the area visible, then loads the URI into the picture view if that view exists.
     */
    internal fun showPic(picUri: Uri) {
        binding?.richContent?.visibility = View.VISIBLE
        picture?.setImageURI(picUri)
    }

}
