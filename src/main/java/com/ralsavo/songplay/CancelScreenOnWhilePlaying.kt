/*
 * Returns a suspend block that clears the keep-screen-on window flag, then releases the stored
 * window reference.
 */
package com.ralsavo.songplay

import android.view.WindowManager
import kotlinx.coroutines.CoroutineScope

internal val SongPlayer.cancelScreenOnWhilePlaying: suspend CoroutineScope.() -> Unit
        get() {
            return {
                // Skipped when getWindow() returns null.
                getWindow()?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                windowRef?.clear()
            }
        }
