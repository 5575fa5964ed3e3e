/*
 * Fixed lookup from config key names to the numeric AB ids that setLocalAudioSdkConfig stores
 * values under; id 1 has no name here.
 */
package sg.bigo.media.localaudiosdk;

import java.util.HashMap;

class AbNumMap extends HashMap<String, Integer> {
    final LocalAudioSdkJniProxy proxy;

    AbNumMap(LocalAudioSdkJniProxy localAudioSdkJniProxy) {
        this.proxy = localAudioSdkJniProxy;
        put("use_opensl_record", 0);
        put("feedback_vol", 2);
        put("use_opensl_recognition", 3);
    }
}
