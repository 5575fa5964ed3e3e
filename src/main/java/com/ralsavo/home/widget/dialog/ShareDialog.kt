package com.ralsavo.home.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.ralsavo.R
import com.ralsavo.binding.LayoutDialogShareBinding
import com.ralsavo.util.TimeFormatter

/** What the share dialog shows of a published duet: song title, singer's nick name, vocal length (ms), cover. */
class ShareDialogData(val title: String?, val nickName: String, val vocalLength: Int, val cover: String?)

/**
 * "Share to IMO" for a duet just published: the song, the singer and the length; confirm runs
 * the share, close or cancel the negative action.
 */
class ShareDialog(context: Context) : Dialog(context, R.style.SingDialog) {
    private val binding = LayoutDialogShareBinding.inflate(layoutInflater)

    init {
        setContentView(binding.root)
    }

    /** Fills the dialog; it still has to be shown. */
    fun show(data: ShareDialogData, onConfirm: () -> Unit, negative: () -> Unit): ShareDialog {
        binding.songTv.text = data.title.orEmpty()
        updateNickName(data.nickName)
        binding.durationTv.text = TimeFormatter.formatDuration(data.vocalLength.toLong())
        binding.coverImage.setImageURI(data.cover)
        binding.confirmBtn.setOnClickListener {
            dismiss()
            onConfirm()
        }
        binding.closeBtn.setOnClickListener { cancel() }
        setOnCancelListener { negative() }
        return this
    }

    fun updateNickName(nickName: String) {
        binding.singerNameTv.text = nickName
        binding.singerNameTv.visibility = if (nickName.isEmpty()) View.GONE else View.VISIBLE
    }
}
