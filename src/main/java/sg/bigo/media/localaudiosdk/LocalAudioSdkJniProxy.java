/*
 * Java side of a native audio SDK: it declares native entry points for recording, local playback,
 * karaoke, effects and volume, and public callback methods that pass status, karaoke and log
 * events to the registered RecordCallback or LogHandler. It also keeps an AB configuration table
 * from integer ids to integer values. setLocalAudioSdkConfig fills that table from per-device JSON
 * strings, addLocalAudioSdkConfig sets single entries, and getLocalAudioSdkABConfigValue reads
 * them back with defaults. The two long handle fields are read and written by the native methods,
 * and the callback handler is shared with LocalRecordThread through setCallBackHandler.
 */
package sg.bigo.media.localaudiosdk;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class LocalAudioSdkJniProxy {
    private static final String TAG = "LocalAudioSdkJniProxy";

    /**
     * AB ids used as keys in mLocalAudioSdkConfigMap; AbNumMap names only 0, 2 and 3, so id 1 can
     * be set only through addLocalAudioSdkConfig.
     */
    public static final int ABNUM_USE_OPENSL_RECORD = 0;
    public static final int ABNUM_USE_AUDIO_TRACK = 1;
    public static final int ABNUM_FEEDBACK_VOL = 2;
    public static final int ABNUM_USE_OPENSL_RECOGNITION = 3;

    private long native_mediaHandler = 0; // accessed by native methods
    private long native_mediaSdkHelper = 0; // accessed by native methods
    /**
     * May be null; every forwarding method checks it before calling onStatus.
     */
    RecordCallback mLocalAudioSdkCallBackHandler;
    /**
     * AB id to resolved integer value, written by both config setters and read by
     * getLocalAudioSdkABConfigValue.
     */
    private HashMap<Integer, Integer> mLocalAudioSdkConfigMap = new HashMap<>();
    /**
     * Decides which keys setLocalAudioSdkConfig looks for and which AB id each one's value is
     * stored under.
     */
    private HashMap<String, Integer> mLocalAudioSdkAbNumMap = new AbNumMap(this);
    private AudioLogger.LogHandler mLogHandler = null;

    // native methods
    public native void setRecordParam(int cmd, int value);

    public native int prepareLocalRecord(String oratorioWav);

    public native void startRecord();

    public native void pauseLocalRecord();

    public native void resumeLocalRecord(int isWiredHeadsetOn, int VolumeType);

    public native void stopRecord();

    public native int prepareLocalPlay(String oratorioWav);

    public native void setNativeAudioParams(int cmd, int value);

    public native int startLocalPlay();

    public native int pauseLocalPlay();

    public native int resumeLocalPlay();

    public native int stopLocalPlay();

    public native boolean localAudioSdkCreateSdk(Context context, String cacheDir);

    public native void localAudioSdkReleaseSdk();

    public native void setAppType(int appType);

    public native void setDebugMode(boolean enable);

    public native void setEffectVcType(int effectVcType);

    public native void setReverbType(int reverbType);

    public native void setEqualizerType(int equalizerType);

    public native void add_karaoke_sound_effect(String filePath);

    public native void stop_karaoke_sound_effect(String filePath);

    public native void set_karaoke_sound_effect_mix(boolean enable);

    public native int get_karaoke_file_duration();

    public native int get_karaoke_current_play_position();

    public native int set_karaoke_current_play_position(int type, int value, boolean seek);

    public native void start_karaoke(String karaokeName);

    public native int prepare_karaoke();

    public native void pause_karaoke();

    public native void resume_karaoke(int playStatus);

    public native void stop_karaoke();

    public native void set_karaoke_volume(int vol);

    public native int get_karaoke_volume();

    public native int get_karaoke_min_volume();

    public native int get_karaoke_max_volume();

    public native void set_mic_volume(int vol);

    public native int get_mic_volume();

    public native int get_mic_min_volume();

    public native int get_mic_max_volume();

    public native void set_capture_feedback_play(boolean enable);

    public void setLocalRecordContext(Context ctx) {
        LocalRecordThread.setLocalRecordThreadContext(ctx);
    }

    /**
     * Sets the app type in native code first, then reports it through the one-argument onStatus
     * overload rather than the status/data form.
     */
    public void setAppTypeAndSessionId(int appType) {
        AudioLogger.i(TAG, "setAppTypeAndSessionId appType =" + String.valueOf(appType));
        setAppType(appType);
        if (mLocalAudioSdkCallBackHandler != null) {
            mLocalAudioSdkCallBackHandler.onStatus(appType);
        }
    }

    public void setLocalPlayContext(Context ctx) {
        LocalPlayThread.setLocalPlayThreadContext(ctx);
    }

    public void recordStatusCallback(int status, int audioSessionId) {
        AudioLogger.i(TAG, "LocalAudio Status Callback status=" + status + " data=" + audioSessionId);
        if (mLocalAudioSdkCallBackHandler != null) {
            mLocalAudioSdkCallBackHandler.onStatus(status, Integer.valueOf(audioSessionId));
        }
    }

    /**
     * Applies to the calling thread; a refusal with SecurityException yields false instead of
     * propagating.
     */
    public boolean setThreadPriority(int pri) {
        try {
            Process.setThreadPriority(pri);
            return true;
        } catch (SecurityException e) {
            AudioLogger.e(TAG, "permission denied.");
            return false;
        }
    }

    public void setRecordThreadParam(int cmd, int value) {
        setRecordParam(cmd, value);
    }

    /**
     * The handler is stored before native forwarding is enabled and cleared only after it is
     * disabled, so mLogHandler is set for as long as forwarding is on.
     */
    public void setLogHandler(AudioLogger.LogHandler logHandler) {
        AudioLogger.setLogHandler(logHandler);
        if (logHandler != null) {
            mLogHandler = logHandler;
            enableLogHandler(true);
        } else {
            enableLogHandler(false);
            mLogHandler = null;
        }
    }

    /**
     * Log lines that arrive with no handler registered are dropped.
     */
    public void onLogHandlerCallback(String logType) {
        if (mLogHandler != null) {
            mLogHandler.onLog(logType);
        }
    }

    private native void enableLogHandler(boolean enable);

    /**
     * The same handler also goes to LocalRecordThread, so both receive status events through one
     * callback.
     */
    public void setCallBackHandler(RecordCallback handler) {
        mLocalAudioSdkCallBackHandler = handler;
        LocalRecordThread.setLocalRecordCallback(handler);
    }

    /**
     * The three karaoke callbacks differ only by status code: 9 for start, 10 for stop and 11 for
     * progress, each with its argument as the data value.
     */
    public void onKaraokePlayerStart(int error) {
        if (mLocalAudioSdkCallBackHandler != null) {
            mLocalAudioSdkCallBackHandler.onStatus(9, Integer.valueOf(error));
        }
    }

    public void onKaraokePlayerStop(int error) {
        if (mLocalAudioSdkCallBackHandler != null) {
            mLocalAudioSdkCallBackHandler.onStatus(10, Integer.valueOf(error));
        }
    }

    public void onKaraokePlayerProgress(int percents) {
        if (mLocalAudioSdkCallBackHandler != null) {
            mLocalAudioSdkCallBackHandler.onStatus(11, Integer.valueOf(percents));
        }
    }

    /**
     * BigDecimal also accepts forms such as "1.5" or "1e3", so a true result does not promise
     * Integer.valueOf will succeed; that failure is caught by the caller.
     */
    private static boolean isNumeric(String text) {
        try {
            new BigDecimal(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * With nothing stored, id 0 defaults to 1 and any other id to -1; a stored value always wins.
     * Example: empty table, abNum 0 gives 1, abNum 2 gives -1.
     */
    public int getLocalAudioSdkABConfigValue(int abNum) {
        int value = -1;
        if (abNum == 0) {
            value = 1;
        }
        if (mLocalAudioSdkConfigMap != null && mLocalAudioSdkConfigMap.containsKey(Integer.valueOf(abNum))) {
            value = mLocalAudioSdkConfigMap.get(Integer.valueOf(abNum)).intValue();
            AudioLogger.i(TAG, "getLocalAudioSdkABConfigValue from server config abNum: " + abNum + " ret: " + value);
        }
        AudioLogger.i(TAG, "getLocalAudioSdkABConfigValue abNum: " + abNum + " ret: " + value);
        return value;
    }

    /**
     * Parses configInfo as a JSON object of string values and looks up the exact device model
     * first, then mapKey as the general entry, else "-1". Example: {"M1":"4","feedback_vol":"2"}
     * gives "4" on model M1 and "2" elsewhere for mapKey feedback_vol. A parse failure or a null
     * parse result throws inside the try and also leaves "-1".
     */
    private String getDeviceConfigInfo(String configInfo, String mapKey) {
        String res = "-1";
        try {
            HashMap<String, String> tempConfigMap = (HashMap) new Gson().fromJson(configInfo, new DeviceConfigTypeToken(this).getType());
            String model = Build.MODEL;
            if (tempConfigMap.containsKey(model)) {
                res = tempConfigMap.get(model);
                AudioLogger.i(TAG, "getDeviceConfigInfo by model: " + model + " res: " + res);
            } else if (tempConfigMap.containsKey(mapKey)) {
                res = tempConfigMap.get(mapKey);
                AudioLogger.i(TAG, "getDeviceConfigInfo by default: " + mapKey + " res: " + res);
            }
        } catch (Exception e) {
            AudioLogger.e(TAG, "getDeviceConfigInfo Exception: " + e.getMessage());
        }
        return res;
    }

    /**
     * Numeric strings are parsed as ints, "true" in any case becomes 1, and anything else stays
     * -1. Example: "3" gives 3, "true" gives 1, and both "false" and "1.5" give -1, the last
     * because Integer.valueOf throws and the exception is caught.
     */
    private int getAbStringToInteger(String configInfo, String mapKey) {
        int ret = -1;
        String configValue = getDeviceConfigInfo(configInfo, mapKey);
        if (configValue != null) {
            try {
                if (isNumeric(configValue)) {
                    ret = Integer.valueOf(configValue).intValue();
                } else if (Boolean.parseBoolean(configValue)) {
                    ret = 1;
                }
            } catch (Exception e) {
                AudioLogger.e(TAG, "Exception abValueStr to value Message: " + e.getMessage());
            }
        }
        AudioLogger.i(TAG, "getAbStringToInteger mapKey: " + mapKey + " ret: " + ret);
        return ret;
    }

    /**
     * Each value in configInfo is itself a JSON string of per-model settings, resolved with the
     * same key name as its default entry. Example: key feedback_vol with value
     * {"M1":"4","feedback_vol":"2"} stores 4 under id 2 on model M1. Known keys absent from
     * configInfo keep their earlier values, and a null configInfo changes nothing.
     */
    public void setLocalAudioSdkConfig(HashMap<String, String> configInfo) {
        if (mLocalAudioSdkAbNumMap != null) {
            for (Map.Entry entry : mLocalAudioSdkAbNumMap.entrySet()) {
                String mapKey = (String) entry.getKey();
                // Proceeds only when configInfo is non-null, contains the key, and the table
                // exists.
                if (!(configInfo == null || !configInfo.containsKey(mapKey) || mLocalAudioSdkConfigMap == null)) {
                    AudioLogger.d(TAG, "setLocalAudioSdkConfig configInfo key " + mapKey + " value str " + configInfo.get(mapKey));
                    mLocalAudioSdkConfigMap.put((Integer) entry.getValue(), Integer.valueOf(getAbStringToInteger(configInfo.get(mapKey), mapKey)));
                }
            }
        }
    }

    /**
     * Overwrites any existing entry, with no check that the key is a known AB id.
     */
    public void addLocalAudioSdkConfig(int key, int value) {
        if (mLocalAudioSdkConfigMap != null) {
            AudioLogger.i(TAG, "addLocalAudioSdkConfig key " + key + " value " + value);
            mLocalAudioSdkConfigMap.put(Integer.valueOf(key), Integer.valueOf(value));
        }
    }

    /**
     * Native code fills a flat array of (id, value) pairs, at most 100 in 200 ints, and returns
     * the number of pairs. Example: a return of 2 with items [5,7,9,1,…] gives {5=7, 9=1}. If the
     * call throws, the count stays 0 and the map is empty; a repeated id keeps its later value.
     */
    public HashMap<Integer, Integer> getNativeAudioSdkStats() {
        int item_size = 0;
        int items_length = 200;
        int[] items = new int[items_length];
        try {
            item_size = getNativeStats(items, items_length / 2);
        } catch (Exception e) {
            AudioLogger.e(TAG, "getNativeStats exception ", e);
        }
        HashMap<Integer, Integer> stats_map = new HashMap<>();
        for (int i = 0; i < item_size; i++) {
            stats_map.put(Integer.valueOf(items[i * 2]), Integer.valueOf(items[(i * 2) + 1]));
        }
        return stats_map;
    }

    private native int getNativeStats(int[] stats, int maxItems);
}
