/*
 * Stand-in for the native side of LocalRecordThread (see ShadowLocalAudioSdkJniProxy): the microphone PCM goes to the
 * current engine, at the pace a device's microphone gives it (one 20 ms read every 20 ms).
 */
package sg.bigo.media.localaudiosdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = LocalRecordThread.class, isInAndroidSdk = false)
public class ShadowLocalRecordThread {
    @Implementation
    protected int writeNativeData(byte[] pcm, int length) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLocalAudioSdkJniProxy engine = ShadowLocalAudioSdkJniProxy.current;
        return engine == null ? 0 : engine.write(pcm, length);
    }
}
