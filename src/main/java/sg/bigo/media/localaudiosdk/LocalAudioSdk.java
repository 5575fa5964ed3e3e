/*
 * Drives a recording through the native proxy. create wires the contexts and callback into the
 * proxy, prepare sets the take's output and the optional accompaniment and guide, and start,
 * pause, resume and stop pair each native call with starting or stopping a record thread and a
 * play thread. The thread fields hold the current pair, which is made anew on every start or
 * resume and cleared on pause or stop. The static mix and Wav work on finished files alone.
 */
package sg.bigo.media.localaudiosdk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * The app's recorder over the local audio SDK (LocalAudioSdkJniProxy): the take is recorded from the microphone
 * (LocalRecordThread) while the accompaniment plays (LocalPlayThread), then mixed with it.
 */
public class LocalAudioSdk {
    private static final String TAG = "LocalAudioSdk";
    private final LocalAudioSdkJniProxy proxy = new LocalAudioSdkJniProxy();
    private LocalRecordThread recordThread;
    private LocalPlayThread playThread;

    public boolean create(Context context, String cacheDir, RecordCallback callback) {
        proxy.setLocalRecordContext(context);
        proxy.setLocalPlayContext(context);
        proxy.setCallBackHandler(callback);
        boolean created = proxy.localAudioSdkCreateSdk(context, cacheDir);
        // Runs even when creation fails; the returned value reflects localAudioSdkCreateSdk alone.
        proxy.setAppTypeAndSessionId(AppType.APPTYPE_RECORD.value());
        return created;
    }

    /** Prepares a take written to [takePath] over [accompaniment] (null: sung without music), [guide] the original voice. */
    public boolean prepare(String takePath, String accompaniment, String guide) {
        // A non-zero result is failure and skips the karaoke steps. Once an accompaniment is
        // given, start_karaoke's result is not checked, so prepare_karaoke alone decides success;
        // the guide is added only when it is non-null.
        if (proxy.prepareLocalRecord(takePath) != 0) return false;
        if (accompaniment == null) return true;
        proxy.start_karaoke(accompaniment);
        if (guide != null) proxy.add_karaoke_sound_effect(guide);
        return proxy.prepare_karaoke() == 0;
    }

    public void start() {
        proxy.startRecord();
        startThreads();
    }

    public void pause() {
        // The threads stop first, then the native recorder and karaoke pause; resume does the
        // native calls first and starts the threads last.
        stopThreads();
        proxy.pauseLocalRecord();
        proxy.pause_karaoke();
    }

    public void resume(boolean headsetOn) {
        proxy.resumeLocalRecord(headsetOn ? 1 : 0, 3);
        proxy.resume_karaoke(1);
        startThreads();
    }

    public void stop() {
        stopThreads();
        proxy.stop_karaoke();
        proxy.stopRecord();
    }

    public void release() {
        // stop runs first, so the threads end and karaoke and recording stop before the SDK is
        // released.
        stop();
        proxy.localAudioSdkReleaseSdk();
    }

    public int getPosition() {
        return proxy.get_karaoke_current_play_position();
    }

    public int getDuration() {
        return proxy.get_karaoke_file_duration();
    }

    public void setOriginalVoice(boolean on) {
        proxy.set_karaoke_sound_effect_mix(on);
    }

    public void setMicVolume(int volume) {
        proxy.set_mic_volume(volume);
    }

    public void setSoundBack(boolean enable) {
        proxy.set_capture_feedback_play(enable);
    }

    public void setReverb(int type) {
        proxy.setReverbType(type);
    }

    private void startThreads() {
        recordThread = new LocalRecordThread();
        recordThread.start();
        playThread = new LocalPlayThread();
        playThread.start();
    }

    /**
     * Does nothing harmful when there are no threads, as when pause is followed by stop. The
     * fields are cleared so that the next startThreads makes a new pair.
     */
    private void stopThreads() {
        if (recordThread != null) recordThread.stopRecord();
        if (playThread != null) playThread.stopPlay();
        recordThread = null;
        playThread = null;
    }

    /**
     * Mixes the take [vocal] (16-bit PCM WAV) with [accompaniment] (the same, any rate; null: none) into the WAV
     * [out], at the take's rate; false when a file can't be read or written.
     */
    public static boolean mix(String vocal, String accompaniment, String out) {
        try {
            Wav voice = Wav.read(new File(vocal));
            Wav music = accompaniment == null ? null : Wav.read(new File(accompaniment));
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            for (int i = 0; i < voice.samples.length; i++) {
                int sample = voice.samples[i];
                if (music != null) {
                    // Maps the voice index to an accompaniment index by rate, and the long cast
                    // keeps i * rate from overflowing int. Example: i = 1000 with music at 44100
                    // Hz and voice at 48000 Hz gives 44100000 / 48000 = 918 (918.75 truncated).
                    // Past the end of the accompaniment the voice is kept alone.
                    int at = (int) ((long) i * music.rate / voice.rate);
                    if (at < music.samples.length) sample += music.samples[at];
                }
                // Clamps the sum to the 16-bit range, so 30000 + 10000 = 40000 becomes 32767, then
                // writes it little-endian with the low byte first. For -1 both bytes are 0xff.
                sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
                pcm.write(sample & 0xff);
                pcm.write((sample >> 8) & 0xff);
            }
            Wav.write(new File(out), voice.rate, pcm.toByteArray());
            return true;
        } catch (IOException | RuntimeException e) {
            AudioLogger.e(TAG, "mix failed", e);
            return false;
        }
    }

    /** A mono 16-bit PCM WAV file. */
    public static final class Wav {
        public final int rate;
        public final short[] samples;

        Wav(int rate, short[] samples) {
            this.rate = rate;
            this.samples = samples;
        }

        public static Wav read(File file) throws IOException {
            // The offsets match the 44-byte header that write produces: the rate at 24, the data
            // size at 40 and the samples from 44. The size is capped by the bytes actually
            // present, and the division by 2 drops an odd byte.
            ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            int rate = in.getInt(24);
            int dataSize = Math.min(in.getInt(40), in.capacity() - 44);
            short[] samples = new short[dataSize / 2];
            in.position(44);
            in.asShortBuffer().get(samples);
            return new Wav(rate, samples);
        }

        public static void write(File file, int rate, byte[] pcm) throws IOException {
            // Builds the header for mono 16-bit PCM: the RIFF size is 36 plus the data length,
            // with format 1, one channel, a byte rate of rate * 2 and a block align of 2, which is
            // the layout read expects.
            ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            head.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(pcm.length);
            try (FileOutputStream stream = new FileOutputStream(file)) {
                stream.write(head.array());
                stream.write(pcm);
            }
        }
    }
}
