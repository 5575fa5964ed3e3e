/*
 * Factory function object that builds a new LocalAudioSdk on every invoke.
 */
package com.ralsavo.localaudiosdk

import sg.bigo.media.localaudiosdk.LocalAudioSdk

internal object AudioRecorderImpLocalsdk2 : () -> LocalAudioSdk {
    override fun invoke(): LocalAudioSdk = LocalAudioSdk()
}
