/*
 * Pulls PCM audio from native code in 20 ms chunks and writes it to a streaming AudioTrack at the
 * device's output sample rate, stereo and 16-bit. Other threads steer the loop through two
 * volatile fields: stopPlay clears localPlaying to end the thread and release the track, while
 * enableAudio and disableAudio switch nowState between feeding the track and stopping it.
 * setLocalPlayThreadContext must be called before start, because reading the sample rate on API
 * levels above 17 uses that Context. The format fields and play20msBuffSize are static, so
 * creating a track in one instance changes them for every instance.
 */
package sg.bigo.media.localaudiosdk;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Process;

public class LocalPlayThread extends Thread {
    private static final String TAG = "LocalPlayThread";
    private static Context mContext = null;

    enum STATE {
        ENABLE_AUDIO,
        DISABLE_AUDIO
    }
    // Local-Play Sample Params
    private static int localPlayStream = 3;
    /**
     * Starts at 44100 but is overwritten with the device rate each time newAudioTrack runs.
     */
    private static int localPlayerSampleRate = 44100;
    private static int localPlayerChannelCount = 2;
    /**
     * 12 is AudioFormat.CHANNEL_OUT_STEREO, matching the channel count of 2 above.
     */
    private static int localPlayerChannelCountConfig = 12;
    /**
     * Bytes per sample; the config value below, 2, is AudioFormat.ENCODING_PCM_16BIT.
     */
    private static int localPlayerPlaySample = 2;
    private static int localPlayerPlaySampleConfig = 2;
    /**
     * Default number of 20 ms blocks in the track buffer, 160 ms in total.
     */
    private static int localPlayerDefaultPlayBlockNum = 8;
    /**
     * Byte size of one 20 ms block, set as a side effect of getProperAudioTrackBufferSize and used
     * as the read size in run.
     */
    private static int play20msBuffSize;

    /**
     * Volatile because stopPlay sets it from another thread while run polls it.
     */
    private volatile boolean localPlaying;
    private volatile STATE nowState = STATE.ENABLE_AUDIO;
    private AudioTrack localPlayer = null;
    private int playerBufferSize = 0;
    private byte[] outChunk = null;
    private int outChunkSize = 0;

    private native int readNativeDataWithInfo(int[] formatInfo, byte[] buffer, int size);

    public LocalPlayThread() {
        super("Local Play Thread");
        AudioLogger.i(TAG, "LocalPlayThread constructor");
        localPlaying = true;
    }

    public static void setLocalPlayThreadContext(Context context) {
        mContext = context;
    }

    /**
     * One block is rate × channels × bytes × 20 / 1000; at 44100 Hz that is 3528 bytes, and 8
     * blocks give 28224. A larger platform minimum is rounded up to a whole number of blocks, and
     * one extra block is always added. Example: a minimum of 30000 becomes 9 × 3528 = 31752, and
     * 35280 is returned.
     */
    public static int getProperAudioTrackBufferSize() {
        int playMinSize = AudioTrack.getMinBufferSize(localPlayerSampleRate, localPlayerChannelCountConfig, localPlayerPlaySampleConfig);
        int OneBlockSize = (((localPlayerSampleRate * localPlayerChannelCount) * localPlayerPlaySample) * 20) / 1000;
        int AudioTrack_Buff_Size = localPlayerDefaultPlayBlockNum * OneBlockSize;
        play20msBuffSize = OneBlockSize;
        AudioLogger.i(TAG, "LocalAudioTrack,playMinSize=" + playMinSize + "(" + (((playMinSize * 1000) / localPlayerSampleRate) / localPlayerChannelCount) + "ms)");
        if (playMinSize > AudioTrack_Buff_Size) {
            AudioLogger.i(TAG, "[audio]audio track minSize >= 120ms, actualSize=" + playMinSize);
            AudioTrack_Buff_Size = playMinSize % OneBlockSize == 0 ? (playMinSize / OneBlockSize) * OneBlockSize : ((playMinSize / OneBlockSize) + 1) * OneBlockSize;
        }
        return AudioTrack_Buff_Size + OneBlockSize;
    }

    /**
     * The "audio" service is the AudioManager, and 44100 is kept if the property is missing or not
     * an integer. mContext must be non-null on API levels above 17.
     */
    private int getNativeSampleRate() {
        int samplerate = 44100;
        if (Build.VERSION.SDK_INT > 17) {
            String property = ((AudioManager) mContext.getSystemService("audio")).getProperty("android.media.property.OUTPUT_SAMPLE_RATE");
            try {
                samplerate = Integer.valueOf(property).intValue();
            } catch (Exception e) {
                AudioLogger.e(TAG, "Exception samplerate to value Message: " + e.getMessage());
            }
        }
        AudioLogger.i(TAG, "getNativeSampleRate samplerate : " + String.valueOf(samplerate));
        return samplerate;
    }

    /**
     * The sample rate is read first because the buffer size and block size depend on it. The track
     * uses stream 3, STREAM_MUSIC, and mode 1, MODE_STREAM; a state other than 1,
     * STATE_INITIALIZED, causes the track to be released and false to be returned.
     */
    private boolean newAudioTrack() {
        AudioLogger.v(TAG, "Creating new AudioTrack");
        localPlayerSampleRate = getNativeSampleRate();
        this.playerBufferSize = getProperAudioTrackBufferSize();
        AudioLogger.v(TAG, "about to new an audiotrack");
        this.localPlayer = null;
        try {
            this.localPlayer = new AudioTrack(localPlayStream, localPlayerSampleRate, localPlayerChannelCountConfig, localPlayerPlaySampleConfig, this.playerBufferSize, 1);
        } catch (IllegalArgumentException e) {
            AudioLogger.e(TAG, "AudioTrack: " + e.getMessage());
        } catch (Exception e) {
            AudioLogger.w(TAG, "new AudioTrack encountered an unexpected exception");
        }
        if (this.localPlayer != null && this.localPlayer.getState() != 1) {
            AudioLogger.e(TAG, "Failed to create AudioTrack, PlayDevice: Media, Mono, 44.1kHz, bufferSize=" + this.playerBufferSize);
            this.localPlayer.release();
            this.localPlayer = null;
            return false;
        } else if (this.localPlayer != null) {
            this.nowState = STATE.ENABLE_AUDIO;
            this.outChunkSize = play20msBuffSize;
            this.outChunk = new byte[this.outChunkSize];
            // Fills the whole buffer with zero bytes before play(), so playback begins on silence
            // instead of an empty buffer.
            this.localPlayer.write(new byte[this.playerBufferSize], 0, this.playerBufferSize);
            try {
                this.localPlayer.play();
                return true;
            } catch (IllegalStateException e) {
                return false;
            } catch (Exception e) {
                AudioLogger.w(TAG, "AudioTrack.play() encountered an unexpected exception");
                return true;
            }
        } else {
            // the AudioTrack constructor threw
            return false;
        }
    }

    @Override
    public void run() {
        int actualReadSize = 0;
        Process.setThreadPriority(-16);
        if (newAudioTrack()) {
            while (this.localPlaying) {
                if (this.nowState == STATE.ENABLE_AUDIO) {
                    try {
                        actualReadSize = readNativeDataWithInfo(new int[]{this.localPlayer.getSampleRate(), this.localPlayer.getChannelCount()}, this.outChunk, play20msBuffSize);
                        if (actualReadSize == play20msBuffSize) {
                            this.localPlayer.write(this.outChunk, 0, actualReadSize);
                            // Restarts playback if the disabled branch had stopped the track; on a
                            // track that is already playing it has no further effect.
                            this.localPlayer.play();
                        }
                    } catch (Exception e) {
                        AudioLogger.i(TAG, "audio play encounter exception", e);
                    }
                } else {
                    // This runs on every pass while audio is disabled, not just once.
                    try {
                        this.localPlayer.pause();
                        this.localPlayer.flush();
                        this.localPlayer.stop();
                    } catch (Exception e) {
                        AudioLogger.i(TAG, "pause/flush/stop failed", e);
                    }
                }
            }
            stoplocalPlayer();
        }
    }

    /**
     * Only sets the flag; the track is released on the play thread after its current pass ends.
     */
    public void stopPlay() {
        AudioLogger.v(TAG, "stopPlay is called");
        this.localPlaying = false;
    }

    /**
     * Stopping a track that is already stopped or uninitialized throws IllegalStateException,
     * which is ignored so that release still runs.
     */
    private void stoplocalPlayer() {
        if (this.localPlayer != null) {
            this.localPlayer.flush();
            try {
                this.localPlayer.stop();
            } catch (IllegalStateException e) {
            } catch (Exception e) {
                AudioLogger.w(TAG, "AudioTrack.stop() encountered an unexpected exception");
            }
            this.localPlayer.release();
            this.localPlayer = null;
        }
    }

    /**
     * Takes effect on the next loop pass, which reads again and restarts the track through play().
     */
    public void enableAudio() {
        this.nowState = STATE.ENABLE_AUDIO;
        AudioLogger.i(TAG, "enable AudioTrack");
    }

    public void disableAudio() {
        this.nowState = STATE.DISABLE_AUDIO;
        AudioLogger.i(TAG, "disable AudioTrack");
    }
}
