/*
 * Stand-in for the local audio SDK's native library (the audio engine behind LocalAudioSdkJniProxy), which can't be
 * had here. Robolectric (the host) routes the proxy's native methods to this shadow (robolectric.properties lists it):
 * it keeps the microphone PCM that LocalRecordThread hands it (ShadowLocalRecordThread), counts the accompaniment's
 * position by it, writes the take as a WAV file (44.1 kHz mono) when recording stops, and reports the karaoke status
 * events (start, and stop once the accompaniment is over). LocalPlayThread gets the accompaniment's PCM
 * (ShadowLocalPlayThread). Robolectric's AudioRecord and AudioTrack are the device.
 */
package sg.bigo.media.localaudiosdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = LocalAudioSdkJniProxy.class, isInAndroidSdk = false)
public class ShadowLocalAudioSdkJniProxy {
    static final int RATE = 44100;
    /** The engine of the SDK created last (the app records one take at a time). */
    static volatile ShadowLocalAudioSdkJniProxy current;

    @RealObject private LocalAudioSdkJniProxy proxy;
    private String takePath;
    private final ByteArrayOutputStream take = new ByteArrayOutputStream();
    private volatile boolean recording;
    private LocalAudioSdk.Wav accompaniment;
    private boolean stopReported;
    volatile boolean originalVoice;

    @Implementation
    protected boolean localAudioSdkCreateSdk(android.content.Context context, String cacheDir) {
        current = this;
        return true;
    }

    @Implementation
    protected int prepareLocalRecord(String path) {
        takePath = path;
        synchronized (take) {
            take.reset();
        }
        stopReported = false;
        return 0;
    }

    @Implementation
    protected void startRecord() {
        recording = true;
        if (accompaniment != null) proxy.onKaraokePlayerStart(0);
    }

    @Implementation
    protected void pauseLocalRecord() {
        recording = false;
    }

    @Implementation
    protected void resumeLocalRecord(int headsetOn, int volumeType) {
        recording = true;
    }

    @Implementation
    protected void stopRecord() {
        recording = false;
        if (takePath == null) return;
        try {
            synchronized (take) {
                LocalAudioSdk.Wav.write(new File(takePath), RATE, take.toByteArray());
            }
        } catch (IOException e) {
            proxy.recordStatusCallback(-1, 0);
        }
    }

    @Implementation
    protected void start_karaoke(String path) {
        try {
            accompaniment = LocalAudioSdk.Wav.read(new File(path));
        } catch (IOException e) {
            accompaniment = null;
        }
    }

    @Implementation
    protected int prepare_karaoke() {
        return accompaniment == null ? -1 : 0;
    }

    @Implementation
    protected void set_karaoke_sound_effect_mix(boolean enable) {
        originalVoice = enable;
    }

    @Implementation
    protected int get_karaoke_file_duration() {
        return accompaniment == null ? 0 : (int) (accompaniment.samples.length * 1000L / accompaniment.rate);
    }

    @Implementation
    protected int get_karaoke_current_play_position() {
        synchronized (take) {
            return (int) (take.size() / 2 * 1000L / RATE);
        }
    }

    /** Keeps what the microphone gave while recording; once the accompaniment is over, reports the karaoke stop. */
    int write(byte[] pcm, int length) {
        if (!recording) return 0;
        synchronized (take) {
            take.write(pcm, 0, length);
        }
        int duration = get_karaoke_file_duration();
        if (duration > 0 && !stopReported && get_karaoke_current_play_position() >= duration) {
            stopReported = true;
            proxy.onKaraokePlayerStop(0);
        }
        return length;
    }

    /** The accompaniment's samples at the current position, as 16-bit stereo PCM of the given rate. */
    int read(int rate, byte[] out, int size) {
        int position = get_karaoke_current_play_position();
        for (int i = 0; i + 3 < size; i += 4) {
            short sample = 0;
            if (accompaniment != null && recording) {
                int at = (int) ((position * (long) accompaniment.rate) / 1000 + (long) (i / 4) * accompaniment.rate / rate);
                if (at < accompaniment.samples.length) sample = accompaniment.samples[at];
            }
            out[i] = out[i + 2] = (byte) sample;
            out[i + 1] = out[i + 3] = (byte) (sample >> 8);
        }
        return size;
    }
}
