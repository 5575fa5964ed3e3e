package sg.bigo.media.localaudiosdk;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/** The type of a device config map (model or key to value) that LocalAudioSdkJniProxy parses with gson. */
class DeviceConfigTypeToken extends TypeToken<HashMap<String, String>> {
    final LocalAudioSdkJniProxy proxy;

    DeviceConfigTypeToken(LocalAudioSdkJniProxy proxy) {
        this.proxy = proxy;
    }
}
