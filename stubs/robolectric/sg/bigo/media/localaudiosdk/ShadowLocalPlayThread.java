/*
 * Stand-in for the native side of LocalPlayThread (see ShadowLocalAudioSdkJniProxy): 20 ms of the accompaniment every
 * 20 ms, for the AudioTrack.
 */
package sg.bigo.media.localaudiosdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = LocalPlayThread.class, isInAndroidSdk = false)
public class ShadowLocalPlayThread {
    @Implementation
    protected int readNativeDataWithInfo(int[] formatInfo, byte[] buffer, int size) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
        ShadowLocalAudioSdkJniProxy engine = ShadowLocalAudioSdkJniProxy.current;
        return engine == null ? 0 : engine.read(formatInfo[0], buffer, size);
    }
}
