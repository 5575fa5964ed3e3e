/*
 * Captures PCM audio from the microphone on a dedicated audio-priority thread and hands each block
 * to native code through writeNativeData. The context, sample rate and event callback are static
 * and set before the thread starts, so every instance shares them. run builds the AudioRecord
 * through newAudioRecorder, which falls back through up to four audio sources. It then reads 20 ms
 * blocks until stopRecord clears the running flag or read failures pass their limits. Failures and
 * long silence are reported through RecordCallback.onEvent with numeric codes, and the recorder is
 * stopped and released when the loop ends.
 */
package sg.bigo.media.localaudiosdk;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder.AudioSource;
import android.os.Build;

import java.util.List;

public class LocalRecordThread extends Thread {

    private static final String TAG = "LocalRecordThread";

    /**
     * Consecutive non-positive reads allowed before event 6 ends the loop; each is followed by a
     * timeInterval sleep, so at 20 ms this is about 2 seconds.
     */
    private static final int READ_FAIL_THRESHOLD = 100;
    private static int localRecorderChannelConfig = AudioFormat.CHANNEL_IN_MONO;
    private static int localRecorderSampleByteCount = 2;
    private static int localRecorderSampleConfig = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Starts at 0, the value of AudioSource.DEFAULT. Being static, it keeps the last source tried,
     * so a later thread begins its attempts from that source rather than from the first table
     * entry.
     */
    private static int lcoalRecorderSource;
    private static Context mContext;
    // audio sources tried in order when the recorder cannot be created
    private static final int[] AUDIO_RECORD_SOURCE_SETTINGS = new int[] {
            AudioSource.DEFAULT,
            AudioSource.MIC,
            AudioSource.VOICE_COMMUNICATION,
            AudioSource.VOICE_CALL};
    /**
     * The channel count only scales the byte size of each read; the recorder is opened with the
     * mono channel config held in localRecorderChannelConfig.
     */
    public static int localRecorderSampleRate = 44100;
    public static int localRecorderChannelCount = 1;
    private static RecordCallback mLocalRecorderCallback;

    private byte[] buffer;
    /**
     * Volatile so the false written by stopRecord on another thread is seen by the read loop.
     */
    private volatile boolean running = true;
    private int timeInterval = 20;
    private int bufferLength = 0;
    private int micBuff20msLength = 0;
    private int outBuff20msLength = 0;
    private int failReadTimes = 0;
    /**
     * Measured in 20 ms blocks: 150 blocks is 3 seconds of all-zero audio per detection window.
     */
    private static final int ALL_ZERO_DATA_LEN_THRESHOLD = 150;
    private int allZeroDataLen = 0;
    /**
     * Counts completed all-zero windows; it is an instance field and run does not reset it.
     */
    private int attemptTimes = 0;
    private boolean needDetectAllZero = true;

    private static final int AUDIO_SOURCE_NUMBER = 4;

    AudioRecord recorder = null;

    // number of read errors tolerated after enough data has been recorded
    private int readErrorTimes = 0;
    /**
     * Sums the values returned by writeNativeData, not the bytes read; run compares it with 6400
     * to decide whether read errors are tolerated.
     */
    private int totalLength =0; //the total length that has been recorded

    /**
     * These static setters must be called before start, because run and isOtherAppRecording read
     * the fields they set.
     */
    public static void setLocalRecordCallback(RecordCallback callback) {
        mLocalRecorderCallback = callback;
    }

    public static void setLocalRecordThreadContext(Context context) {
        mContext = context;
    }

    /**
     * Read only when newAudioRecorder runs, so a change affects the next recorder created.
     */
    public static void setLocalRecordThreadNativeSampleRate(int sampleRate) {
        localRecorderSampleRate = sampleRate;
    }

    /**
     * Only sets running to true; this is an ordinary method, not a constructor, and running
     * already starts true.
     */
    public void AudioRecordThread() {
        running = true;
    }
    public void AudioRecordThread(int lRecorderBuffer) {
        running = true;
    }
    /**
     * Sizes the read buffer, then constructs an AudioRecord, trying further audio sources on
     * failure. Returns false once all sources have failed, after reporting event 3 with sub-code
     * 3.
     */
    private boolean newAudioRecorder() {
        AudioLogger.warn(TAG, "localRecorderSampleRate for AudioRecorder: " + localRecorderSampleRate);

        int minBufferSize = AudioRecord.getMinBufferSize(localRecorderSampleRate,
                localRecorderChannelConfig, localRecorderSampleConfig);
        // A non-positive minimum is only logged; the comparison below then never selects it, so
        // the computed size is used.
        if (minBufferSize <= 0) {
            AudioLogger.warn(TAG, "LocalAudioRecord.getMinBufferSize() failed: bufferSize=" + minBufferSize);
        }
        // Bytes per 20 ms read. At 44100 Hz mono 16-bit: 44100*20*1/1000 = 882 samples, times 2 =
        // 1764 bytes.
        int bufSize = localRecorderSampleRate * timeInterval * localRecorderChannelCount / 1000 *
                localRecorderSampleByteCount;
        micBuff20msLength = bufSize;
        bufferLength = bufSize;
        buffer = new byte[bufSize];

        // Eight read blocks by default. A larger minimum is rounded up to a whole number of
        // blocks: with bufSize 1764 and a minimum of 15000, 15000 % 1764 = 888, giving 15000 +
        // 1764 - 888 = 15876, which is nine blocks.
        int bufferSize = bufSize * 8;
        if (minBufferSize > bufferSize) {
            if (minBufferSize % bufSize != 0) {
                bufferSize = minBufferSize + bufSize - (minBufferSize % bufSize);
            } else {
                bufferSize = minBufferSize;
            }
        }
        // Index of the table entry most recently applied. The first attempt uses the current
        // lcoalRecorderSource, which is not necessarily entry 0.
        int audioSourceSetIndex = 0;
        do {
            try {
                recorder = new AudioRecord(lcoalRecorderSource, localRecorderSampleRate,
                        localRecorderChannelConfig,
                        localRecorderSampleConfig, bufferSize);
            } catch (IllegalArgumentException e) {
                AudioLogger.error(TAG, "localreocorder new audio record failed due to illegal argument: " + e.getMessage());
                if (mLocalRecorderCallback != null) {
                    mLocalRecorderCallback.onEvent(3, 0);
                }
                recorder = null;
            } catch (Exception e) {
                AudioLogger.fatal(TAG, "New localAudioRecord catched an unknown exception!");
                if (mLocalRecorderCallback != null) {
                    mLocalRecorderCallback.onEvent(3, 1);
                }
                recorder = null;
            }

            // A recorder can be constructed without an exception and still be uninitialized. It is
            // released and nulled so the fallback below runs, with a 200 ms pause before the next
            // attempt.
            if (recorder != null && recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                AudioLogger.error(TAG, "Localrecorder audio record init failed; state=" + recorder.getState() +
                        ", retrying " + audioSourceSetIndex);
                if (mLocalRecorderCallback != null) {
                    mLocalRecorderCallback.onEvent(3, 2);
                }
                recorder.release();
                recorder = null;
                System.gc();
                try {
                    sleep(200);
                } catch (InterruptedException e) {
                } catch (Exception e) {
                    AudioLogger.fatal(TAG, "sleep interrupted by an unknown exception");
                }
            }

            // fall back to the next audio source
            if ((recorder == null) && (++audioSourceSetIndex < AUDIO_SOURCE_NUMBER)) {
                lcoalRecorderSource = AUDIO_RECORD_SOURCE_SETTINGS[audioSourceSetIndex];
            }
        } while (recorder == null && audioSourceSetIndex < AUDIO_SOURCE_NUMBER);
        if (recorder == null) {
            if (mLocalRecorderCallback != null) {
                mLocalRecorderCallback.onEvent(3, 3);
            }
            return false;
        }
        AudioLogger.info(TAG, "AudioRecord created: bufferSize=" + bufferSize + ", minBufferSize="
                + minBufferSize);
        AudioLogger.info(TAG, "AudioRecord created: Source=" + lcoalRecorderSource + ", SampleRate=" +
                localRecorderSampleRate + ", ChannelCount=" + localRecorderChannelCount);

        return true;
    }

    /**
     * Requires a non-null context from setLocalRecordThreadContext, otherwise the getSystemService
     * call throws a NullPointerException.
     */
    public boolean isOtherAppRecording() {
        AudioManager manager = (AudioManager)(mContext.getSystemService(Context.AUDIO_SERVICE));
        // Below API 24, or with no AudioManager, the method reports that no app is recording.
        if (Build.VERSION.SDK_INT >= 24 && manager != null) {
            List<AudioRecordingConfiguration> recs = manager.getActiveRecordingConfigurations();
            if (recs.size() > 0) {
                AudioLogger.info(TAG, "AudioRecord check has other app recording: "+recs.size());
                return true;
            }
        }
        AudioLogger.info(TAG, "AudioRecord check no app is recording");
        return false;
    }

    @Override
    public void run() {
        AudioLogger.info(TAG, "localrecorder--recordthread run");
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
        if (!newAudioRecorder()) {
            AudioLogger.error(TAG, "local audio recorder create fail");
            return;
        }
        // An IllegalStateException reports event 5 and ends the thread. Any other exception is
        // only logged, and reading goes ahead.
        try {
            recorder.startRecording();
        } catch (IllegalStateException e) {
            AudioLogger.error(TAG, "recorder.startRecording(): IllegalStateException: " + e.getMessage());
            if (mLocalRecorderCallback != null) {
                mLocalRecorderCallback.onEvent(5, 0);
            }
            return;
        } catch (Exception e) {
            AudioLogger.fatal(TAG, "start recording encountered an unexpected exception");
        }
        // Copy of the threshold used only in the final error log.
        int failReadTimesExp = READ_FAIL_THRESHOLD;
        needDetectAllZero = true;
        while (this.running) {
            // If read throws, nread stays -1 (AudioRecord.ERROR). That counts as a plain failed
            // read, not as one of the two tolerated error codes.
            int nread = -1;
            try {
                nread = recorder.read(buffer, 0, micBuff20msLength);
            } catch (Exception e) {
                AudioLogger.exception(TAG, "record read failed", e);
            }
            if (nread > 0) {
                failReadTimes = 0;
                if (nread < micBuff20msLength) {
                    AudioLogger.debug(TAG, "recorder: read " + nread + " bytes");
                }
                // A block is all-zero only if every byte read is 0. While attemptTimes is below 2,
                // any non-zero block resets both counters, so event 7 needs two back-to-back
                // silent windows of 150 blocks each.
                if (needDetectAllZero) {
                    boolean isAllZero = true;
                    for (int i = 0; i < nread; ++i) {
                        if (0 != buffer[i]) {
                            isAllZero = false;
                            break;
                        }
                    }
                    // notify once all-zero data has been seen over two consecutive threshold windows
                    if (attemptTimes < 2) {
                        if (isAllZero) {
                            allZeroDataLen += nread;
                            // At 1764 bytes per block the window is 150 * 1764 = 264600 bytes of
                            // zeros.
                            if (allZeroDataLen >= ALL_ZERO_DATA_LEN_THRESHOLD * micBuff20msLength) {
                                attemptTimes = attemptTimes + 1;
                                if (attemptTimes == 1) {
                                    AudioLogger.info(TAG, "attemptTimes == 1");
                                } else {
                                    AudioLogger.info(TAG, "notify allzero");
                                    if (mLocalRecorderCallback != null) {
                                        mLocalRecorderCallback.onEvent(7, 0);
                                    }
                                }
                                // Reset allzerodatalen
                                allZeroDataLen = 0;
                            }
                        } else {
                            // Reset attemptTimes
                            attemptTimes = 0;
                            // Reset allzerodatalen
                            allZeroDataLen = 0;
                        }
                    } else if (!isAllZero) {
                        // Once the silence event has fired, the first non-zero block turns
                        // detection off for the rest of the run.
                        AudioLogger.info(TAG, "notify reset allzero flag");
                        needDetectAllZero = false;
                    }
                }
                // continue skips the failure counting below, and failReadTimes was already cleared
                // above.
                int lrecordDataLength = writeNativeData(buffer, nread);
                totalLength += lrecordDataLength;
                continue;
            } else if (nread == AudioRecord.ERROR_INVALID_OPERATION ||
                    nread == AudioRecord.ERROR_BAD_VALUE) {
                // These two error codes are tolerated only after more than 6400 units of data, and
                // at most 20 times; each tolerated error is also counted as a failed read. Earlier
                // errors, or the 21st, break out without sending event 6.
                if (totalLength > 6400) {
                    if (readErrorTimes < 20) {
                        readErrorTimes += 1;
                        AudioLogger.warn(TAG, "Mic may be rapped by another app, restart recorder to get it back,"
                                + " retrying " + readErrorTimes + "errorcode=" + nread);
                    } else {
                        AudioLogger.error(TAG, "audio record read error:" + nread);
                        break;
                    }
                } else {
                    AudioLogger.error(TAG, "audio record read error:" + nread);
                    break;
                }
            }

            // Reached for a read of 0, -1, any other negative code, or a tolerated error.
            failReadTimes = failReadTimes + 1;
            try {
                // stopRecord's interrupt usually lands here; it is caught, and the loop then
                // re-checks running.
                sleep(timeInterval);
            } catch (InterruptedException e) {
                AudioLogger.error(TAG, "audio record thread interrupted");
            }
            // keep trying until the failed read count reaches the threshold
            if (failReadTimes < READ_FAIL_THRESHOLD) {
                continue;
            }
            AudioLogger.error(TAG, "audio record read error, readTimes=" + failReadTimes +
                    ", threshold=" + failReadTimesExp + "errorcode=" + nread);
            if (mLocalRecorderCallback != null){
                mLocalRecorderCallback.onEvent(6, 0);
            }
            break;
        }

        if (recorder != null) {
            try {
                recorder.stop();
                recorder.release();
            } catch (IllegalStateException e) {
            } catch (Exception e) {
                AudioLogger.fatal(TAG, "stop recorder encountered an unexpected exception!");
            }
            recorder = null;
        }
        AudioLogger.debug(TAG, "Record ended, totalLength=" + totalLength);
    }

    /**
     * Returns a count that run adds to totalLength.
     */
    private native int writeNativeData(byte[] lrecfromjava, int readlength);

    /**
     * Clears the flag, interrupts to cut short a sleep, then waits at most 2 seconds, so it can
     * return while a blocking read keeps the thread alive.
     */
    public void stopRecord() {
        this.running = false;
        interrupt();
        try {
            join(2000);
        } catch (InterruptedException e) {
            AudioLogger.error(TAG, "Stop recorder record thread was interrupted.");
        } catch (Exception e) {
            AudioLogger.fatal(TAG, "joint thread encountered an unexpected exception!");
        }
    }
}
