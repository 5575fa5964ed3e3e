/*
 * Fresco subscriber for a Boolean check on uri. True shows the picture in the dialog; false or
 * failure calls Fresco.prefetchImage on uri and hides the rich content view.
 */
package com.ralsavo.ui.dialog

import android.net.Uri
import android.view.View
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.ralsavo.component.fresco.Fresco

class PictureDataSubscriber(
        private val dialog: SPictureDialog,
        private val uri: Uri
) : BaseDataSubscriber<Boolean>() {
    override fun onNewResultImpl(dataSource: DataSource<Boolean>) {
        if (dataSource.result == true) {
            dialog.showPic(uri)
        } else {
            // With no dialog context, this returns before richContent is hidden.
            Fresco.prefetchImage(uri, dialog.context ?: return)
            dialog.binding?.richContent?.visibility = View.GONE
        }
    }

    override fun onFailureImpl(dataSource: DataSource<Boolean>) {
        Fresco.prefetchImage(uri, dialog.context ?: return)
        dialog.binding?.richContent?.visibility = View.GONE
    }
}
