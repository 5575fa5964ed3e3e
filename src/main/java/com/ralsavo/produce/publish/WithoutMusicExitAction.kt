/*
 * Opens the recorder for the without-music item with SongType.WITHOUT_MUSIC by calling
 * openAudioRecord on the object three parent links above the listener.
 */
package com.ralsavo.produce.publish

import com.ralsavo.component.backend.model.song.SongType

internal class WithoutMusicExitAction(
    private val parent: ExitShowWithoutMusicDialogClickListener
) : () -> Unit {
    override fun invoke() {
        parent.parent.parent.apply {
            openAudioRecord(
                getWithoutMusicItemId(),
                SongType.WITHOUT_MUSIC,
                13
            )
        }
    }

}
