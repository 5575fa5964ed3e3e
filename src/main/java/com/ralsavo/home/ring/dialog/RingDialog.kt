package com.ralsavo.home.ring.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.ralsavo.R as AppR
import com.ralsavo.component.fresco.KImageView
import com.ralsavo.home.R
import com.ralsavo.home.ring.proto.RingEntry
import com.ralsavo.home.ring.repository.RingRepository
import com.ralsavo.ui.web.WebActivity

/**
 * The tip of a ring activity over home, shown once for each activity: its picture; its button opens the activity's
 * page, as the ring entrance does.
 */
class RingDialog(private val activity: Activity, private val entry: RingEntry) : Dialog(activity, AppR.style.SingDialog) {

    init {
        setContentView(R.layout.home_ring_dialog)
        val image = findViewById<KImageView>(R.id.ringDialogImage)
        val animRes = entry.animRes
        if (animRes.isNullOrEmpty()) image.setAnimRes(R.drawable.home_bg_ring, null) else image.setAnimRes(animRes, null)
        findViewById<View>(R.id.ringDialogGo).setOnClickListener {
            dismiss()
            entry.url?.let { WebActivity.launch(activity, it, "1") }
        }
        findViewById<View>(R.id.ringDialogClose).setOnClickListener { dismiss() }
    }

    fun showDialog() {
        show()
        RingRepository.saveRingTipShow(entry.id, false)
    }
}
