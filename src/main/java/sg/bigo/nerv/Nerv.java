/*
 * Gives Java code an object-oriented entry point to a native engine whose operations cover
 * download, upload and stream tasks, cache management, channel tokens, connection pools and
 * playback statistics. Callers get an instance through the static init or instance methods; both
 * forward to static natives on the private CppProxy subclass and may return null. CppProxy
 * implements every abstract method by calling a private native counterpart, passing its nativeRef
 * handle as the first argument, so all real work and state live on the native side. Each proxy
 * keeps one non-zero handle for its whole life, and an atomic flag lets nativeDestroy run at most
 * once, whether reached by an explicit _djinni_private_destroy call or by finalization. On API
 * levels below 21 every wrapper in this file except the nativeDestroy path uses the same bounded
 * retry on UnsatisfiedLinkError; on newer levels each call is made once.
 */
package sg.bigo.nerv;

import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/**
 * Public surface of the engine; CppProxy is the only subclass here, and because its constructor is
 * private, Java callers reach an instance through the static instance and init methods rather than
 * by construction.
 */
public abstract class Nerv {
    // Below API 21 every native call is attempted up to three times when it fails with UnsatisfiedLinkError.
    @CheckForNull
    public static Nerv instance() {
        // The version check is made on every call, not cached, so behaviour depends on the device:
        // on level 19 a first UnsatisfiedLinkError is swallowed and the call repeated, while on
        // level 21 or above the first such error goes straight to the caller.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                // Only UnsatisfiedLinkError is caught; any other exception or error thrown by the
                // native instance lookup leaves this method at once without further attempts.
                return CppProxy.instance();
            } catch (UnsatisfiedLinkError e) {
            }

            // Reached only when the first attempt threw, because a successful first attempt has
            // already returned its result.
            try {
                return CppProxy.instance();
            } catch (UnsatisfiedLinkError e) {
            }
        }

        // Unguarded last attempt, reached directly on level 21 or above, or after two failures
        // below it; a third UnsatisfiedLinkError propagates. The result is annotated nullable, so
        // callers must check it before use.
        return CppProxy.instance();
    }

    /**
     * Forwards the configuration object to the native init unchanged; like instance, the result is
     * nullable and callers need a null check before calling any instance method on it.
     */
    @CheckForNull
    public static Nerv init(@Nonnull NervConfig params) {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                // First of up to three attempts on old API levels; a successful call returns
                // immediately and the catch blocks below are skipped.
                return CppProxy.init(params);
            } catch (UnsatisfiedLinkError e) {
            }

            try {
                return CppProxy.init(params);
            } catch (UnsatisfiedLinkError e) {
            }
        }

        // Final, uncaught attempt; below level 21 it runs only after two UnsatisfiedLinkErrors, so
        // a persistent link failure is reported on the third try rather than swallowed.
        return CppProxy.init(params);
    }

    /**
     * Static helper needing no instance: the rewriting of originUrl happens entirely in native
     * code and the annotation promises a non-null string back; this wrapper adds only the retry
     * sequence.
     */
    @Nonnull
    public static String wrapUrlWithLocalProxy(@Nonnull String originUrl) {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                // Returning inside the try means a successful first attempt never reaches the
                // second call, so the native rewrite runs once per successful call.
                return CppProxy.wrapUrlWithLocalProxy(originUrl);
            } catch (UnsatisfiedLinkError e) {
            }

            try {
                return CppProxy.wrapUrlWithLocalProxy(originUrl);
            } catch (UnsatisfiedLinkError e) {
            }
        }

        // Uncaught call; on level 21 or above this is the only attempt, so an UnsatisfiedLinkError
        // there reaches the caller unchanged.
        return CppProxy.wrapUrlWithLocalProxy(originUrl);
    }

    /**
     * Same forwarding as wrapUrlWithLocalProxy with an extra checkProps string handed to native
     * code alongside originUrl; both arguments are marked non-null and neither is inspected or
     * altered in Java.
     */
    @Nonnull
    public static String wrapUrlWithLocalProxy2(@Nonnull String originUrl, @Nonnull String checkProps) {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                return CppProxy.wrapUrlWithLocalProxy2(originUrl, checkProps);
            } catch (UnsatisfiedLinkError e) {
            }

            try {
                return CppProxy.wrapUrlWithLocalProxy2(originUrl, checkProps);
            } catch (UnsatisfiedLinkError e) {
            }
        }

        // Third and unguarded attempt; any UnsatisfiedLinkError here propagates, while earlier
        // ones on old levels were swallowed.
        return CppProxy.wrapUrlWithLocalProxy2(originUrl, checkProps);
    }

    /**
     * Takes a whole map keyed by Integer, in contrast with appendABKeyValue below, which takes a
     * single String key and String value; CppProxy passes the map object itself to native code.
     */
    public abstract void updateABConfigs(@Nonnull HashMap<Integer, String> newConfigs);

    public abstract void appendABKeyValue(@Nonnull String key, @Nonnull String value);

    /**
     * Capitalised name is part of the contract and overrides must match it exactly; the boolean
     * answer for the host string comes straight from native code.
     */
    public abstract boolean IsSupportTranscodeTs(@Nonnull String host);

    /**
     * Keys are boxed Short values, so a map filled with Integer keys of the same numbers would not
     * match: for example, map.put(1, "x") stores an Integer key, while map.put((short) 1, "x")
     * stores the Short key this signature expects.
     */
    public abstract void setClientInfo(@Nonnull HashMap<Short, String> clientInfo);

    /**
     * onBackground and onForeground are argument-free notifications; this layer keeps no record of
     * which was reported last, so repeated calls of the same one are all forwarded.
     */
    public abstract void onBackground();

    public abstract void onForeground();

    /**
     * Network type is passed as a non-null enum-like value; nothing in Java filters duplicate
     * reports of the same type.
     */
    public abstract void onNetworkChanged(@Nonnull NetworkType networkType);

    /**
     * The address arrives as one int and the int result is returned from native code unchanged;
     * any meaning of that result is defined natively.
     */
    public abstract int onClientIpChanged(int ipV4);

    /**
     * uid is a long while appId is an int; both are forwarded together in one native call, so
     * changing one without the other means passing the current value of the other.
     */
    public abstract void onUserChanged(long uid, int appId);

    /**
     * Spelling of the name is part of the signature; overrides and callers must use it as written.
     */
    public abstract void setClientIpExprieTime(long expireTime);

    public abstract void setTaskListener(@CheckForNull TaskListener listener);

    public abstract void setGlobalEventListener(@CheckForNull GlobalEventListener listener);

    public abstract void setGlobalPlayEventListener(@CheckForNull GlobalPlayEventListener listener);

    public abstract void setStorageInfoGetter(@CheckForNull StorageInfoGetter listener);

    public abstract void setCryptoHelper(@CheckForNull CryptoHelper helper);

    /**
     * Last of the nullable setter group before task creation; the creator is forwarded without
     * being stored in any Java field.
     */
    public abstract void setChunkLinkCreator(@CheckForNull ChunkLinkCreator creator);

    /**
     * Result is annotated non-null; fileSize and progressType go to native code without range
     * checks in this layer, so a zero or negative size is passed through as given.
     */
    @Nonnull
    public abstract TaskInfo newTask(@Nonnull TaskType taskType, @Nonnull String url, @Nonnull String destPath,
            @Nonnull TaskStrategy strategy, long fileSize, int progressType);

    /**
     * Argument order differs from newTask: progressType comes before the extra map and fileSize
     * after it, and a ChanType closes the list, so positional calls copied from newTask won't line
     * up.
     */
    @Nonnull
    public abstract TaskInfo newUploadTask(@Nonnull TaskType taskType, @Nonnull String filePath,
            @Nonnull TaskStrategy strategy, int progressType, @Nonnull HashMap<Integer, String> extra,
            long fileSize, @Nonnull ChanType chanType);

    /**
     * The FileInputStream here is not imported from java.io, so by Java name resolution it is a
     * type from this same package; the result is nullable and must be checked.
     */
    @CheckForNull
    public abstract FileInputStream newStreamTask(@Nonnull TaskType taskType, @Nonnull String id,
            @Nonnull ChanSpecEnum chanSpec, @Nonnull TaskStrategy breakPoint);

    /**
     * Identifies the task by an int id, while updateXFile below takes its task id as a String, so
     * callers need the matching form for each method.
     */
    public abstract boolean updateTaskLimitSize(int taskId, long limit);

    public abstract boolean updateXFile(@Nonnull String taskId, @Nonnull String file);

    /**
     * Returns the native boolean directly; the TaskStrategy object is passed by reference without
     * copying in Java.
     */
    public abstract boolean scheduleTask(int taskId, @Nonnull TaskStrategy breakPoint);

    public abstract void stopAll();

    /**
     * Non-null by annotation, so callers get a TaskInfo object back rather than null; all four
     * lookup values are forwarded together and the combination is interpreted natively.
     */
    @Nonnull
    public abstract TaskInfo findTask(int taskId, @Nonnull TaskType taskType, @Nonnull String id, @Nonnull String url);

    /**
     * The list is created by native code and returned as-is; the annotation guarantees non-null,
     * so no task yields a list rather than null.
     */
    @Nonnull
    public abstract ArrayList<TaskInfo> getAllTasks();

    /**
     * Nullable result: callers must check for null before using the controller.
     */
    @CheckForNull
    public abstract StatController getStatController();

    /**
     * Returns an int produced natively; markPlayEnd, getPlayStat and getRunningStat each take an
     * int playID parameter.
     */
    public abstract int markPlayStart();

    public abstract void markPlayEnd(int playID);

    /**
     * Both stat getters are annotated non-null and return objects built by native code from the
     * given playID.
     */
    @Nonnull
    public abstract PlayStatMap getPlayStat(int playID);

    @Nonnull
    public abstract PlayStat getRunningStat(int playID);

    /**
     * Public teardown call; in CppProxy it forwards to native_destroy and neither reads nor sets
     * the destroyed flag used by _djinni_private_destroy.
     */
    public abstract void destroy();

    /**
     * Returns a raw long from native code with no Java-side decoding or conversion.
     */
    public abstract long getRealTimeIpPort();

    public abstract int getRealTimeSpeed();

    /**
     * configConnectionPool takes a config object per ChanType, and triggerConnectionPool below
     * takes only the ChanType; both are single forwarding calls.
     */
    public abstract void configConnectionPool(@Nonnull ChanType chanType, @Nonnull ConnectionPoolConfig config);

    public abstract void setPlaySessionId(@Nonnull String sessionId);

    public abstract void triggerConnectionPool(@Nonnull ChanType chanType);

    /**
     * Nullable handler; passing null is permitted by the annotation and is forwarded unchanged.
     */
    public abstract void setRegetTokenHandler(@CheckForNull RegetTokenHandler regetTokenHandler);

    /**
     * Resolutions map is keyed by Integer and tied to one videoId; each call is forwarded
     * separately, so Java does not merge calls for the same id.
     */
    public abstract void setShortVideoExtensions(@Nonnull String videoId, @Nonnull HashMap<Integer, String> resolutions);

    public abstract void setShortVideoChanType(@Nonnull ChanType chanType);

    /**
     * Values are boxed Long; a map built with Integer values would not compile against this
     * signature, so numeric literals need an L suffix, e.g. 5L.
     */
    public abstract void setShortVideoAbTestInfo(@Nonnull String videoId,
            @Nonnull HashMap<String, Long> abTestInfo);

    /**
     * isCacheFull, getCacheAvailableSpace and the other cache queries each make a fresh native
     * call; no result is cached in Java.
     */
    public abstract boolean isCacheFull();

    public abstract long getCacheAvailableSpace();

    /**
     * Three long parameters of the same type: swapping maxSize, capacity and floorTarget compiles
     * without error, so callers must keep this order.
     */
    public abstract void setCacheThreshold(long maxSize, long capacity, long floorTarget);

    /**
     * A single long forwarded as given; no unit conversion is applied in Java.
     */
    public abstract void setCacheExpireTs(long expireTs);

    public abstract long getPlayCacheSize();

    public abstract void clearCache();

    public abstract long getCacheDirSize();

    /**
     * getCachePath is keyed only by url, while getCacheFilePath below also needs a fileName; both
     * promise non-null strings.
     */
    @Nonnull
    public abstract String getCachePath(@Nonnull String url);

    @Nonnull
    public abstract String getCacheFilePath(@Nonnull String url, @Nonnull String fileName);

    /**
     * isCacheDone and getCacheProgress take the same url and fileName pair and query native state
     * independently, so their answers come from two separate calls.
     */
    public abstract boolean isCacheDone(@Nonnull String url, @Nonnull String fileName);

    public abstract int getCacheProgress(@Nonnull String url, @Nonnull String fileName);

    /**
     * Deletion by url only; it is one native call with no Java-side bookkeeping to update.
     */
    public abstract void deleteCache(@Nonnull String url);

    public abstract int getVersion();

    /**
     * Listener is nullable; fileSize and useCache are forwarded unchanged together with the path.
     */
    public abstract void fetchM3u8Url(@Nonnull String path, @CheckForNull M3u8UrlFetchListener listener, long fileSize,
            boolean useCache);

    public abstract void clearTokenCache();

    /**
     * token and tokenLength travel as separate arguments and are forwarded unchanged; this layer
     * does not compare tokenLength with token.length, so the relationship between them is handled
     * in native code.
     */
    public abstract void setToken(int taskId, @Nonnull ChanType chanType, @Nonnull ArrayList<ChanIPPort> chanIps,
            @Nonnull byte[] token, int tokenLength, int version, long expireTs, boolean forceSet);

    /**
     * Takes a ChanType and a list of ChanIPPort entries; the list object is passed to native code
     * without copying.
     */
    public abstract void setDebugIpPort(@Nonnull ChanType chanType, @Nonnull ArrayList<ChanIPPort> chanIps);

    public abstract void setDebugShortVideoLevel(@Nonnull ShortVideoLevel level);

    /**
     * setTokenRaw takes a version and no task id, while setTokenRawTransfer below takes a task id
     * and no version; both carry the raw token bytes and a singleCon flag.
     */
    public abstract void setTokenRaw(@Nonnull ChanType chanType, @Nonnull byte[] token, int version, boolean singleCon);

    public abstract void setTokenRawTransfer(int taskId, @Nonnull ChanType chanType, @Nonnull byte[] token,
            boolean singleCon);

    /**
     * The int result comes back from native code unchanged; the video url and local path are
     * forwarded as given.
     */
    public abstract int copyLocalVideoToCache(@Nonnull String videoUrl, @Nonnull String localPath);

    public abstract void setResolution(int width, int height);

    /**
     * Two maps of the same type: swapping lowerCaseSpeedAndSize and switchPeriod still compiles,
     * so argument order is the only guard.
     */
    public abstract void setChannelSwitch(@Nonnull HashMap<Integer, String> lowerCaseSpeedAndSize,
            @Nonnull HashMap<Integer, String> switchPeriod);

    /**
     * setNetworkStatus, setStatManager and setNervEventListener take nullable objects that are
     * forwarded without being held in Java fields.
     */
    public abstract void setNetworkStatus(@CheckForNull NetworkStatus networkStatus);

    public abstract void setStatManager(@CheckForNull IStatManager iStatManager);

    public abstract void setNervEventListener(@CheckForNull NervEventListener listener);

    /**
     * loglevel is a byte, so an int value needs an explicit cast, e.g. (byte) 3; the path and
     * console flag are passed with it in one native call.
     */
    public abstract void initLogger(@Nonnull String logPath, byte loglevel, boolean toConsole);

    public abstract void setLoggerProvider(@CheckForNull LoggerProvider loggerProvider);

    public abstract void setM3u8NextTsFetcher(@CheckForNull M3u8NextTsFetcher fetcher);

    /**
     * An int connection count forwarded without bounds checking in Java, so zero or negative
     * values reach native code as given.
     */
    public abstract void setPicNormalDownloadConnectionCnt(int connectionCnt);

    /**
     * A single boolean switch forwarded per call; Java keeps no copy of the current setting.
     */
    public abstract void setTransferNervSameToken(boolean enable);

    /**
     * The map is keyed by Integer and produced natively for the given sessionId; the annotation
     * guarantees non-null.
     */
    @Nonnull
    public abstract HashMap<Integer, String> getStreamStat(int sessionId);

    /**
     * Implements each abstract method with a final override that calls a private native method
     * named native_ plus the method name, always passing nativeRef first; the only Java state is
     * the handle and the destroyed flag.
     */
    private static final class CppProxy extends Nerv {
        /**
         * Fixed in the constructor and never zero afterwards; each instance-level native call
         * receives it as its first argument.
         */
        private final long nativeRef;
        /**
         * Starts false and flips to true on the first _djinni_private_destroy; AtomicBoolean makes
         * the test and the update one step, so an explicit call and the finalizer thread cannot
         * both reach nativeDestroy.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * A zero handle is rejected, so every constructed proxy carries a non-zero nativeRef; for
         * example, nativeRef 0 throws RuntimeException("nativeRef is zero"), while any other
         * value, negative included, is stored.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            } else {
                this.nativeRef = nativeRef;
            }
        }

        /**
         * init, instance and the two URL helpers are static natives; the matching public static
         * methods on Nerv add the retry sequence around them.
         */
        @CheckForNull
        public static native Nerv init(@Nonnull NervConfig params);

        @CheckForNull
        public static native Nerv instance();

        /**
         * Declared non-null; the Nerv wrapper returns this value directly to its caller.
         */
        @Nonnull
        public static native String wrapUrlWithLocalProxy(@Nonnull String originUrl);

        @Nonnull
        public static native String wrapUrlWithLocalProxy2(@Nonnull String originUrl, @Nonnull String checkProps);

        /**
         * Overrides drop the parameter annotations but forward the same three arguments, prefixed
         * by nativeRef, to native_initLogger.
         */
        @Override
        public final void initLogger(String logPath, byte loglevel, boolean toConsole) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_initLogger(this.nativeRef, logPath, loglevel, toConsole);
                    // The return after success matters: without it control would leave the try and
                    // call native_initLogger a second time.
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_initLogger(this.nativeRef, logPath, loglevel, toConsole);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            // Unguarded final call; on level 21 or above it is the only attempt.
            this.native_initLogger(this.nativeRef, logPath, loglevel, toConsole);
        }

        private native void native_initLogger(long nativeRef, String logPath, byte loglevel, boolean toConsole);

        /**
         * Passes back the int from native_markPlayStart directly; each attempt that succeeds
         * returns at once, so a retry never produces a second value.
         */
        @Override
        public final int markPlayStart() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_markPlayStart(this.nativeRef);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_markPlayStart(this.nativeRef);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_markPlayStart(this.nativeRef);
        }

        private native int native_markPlayStart(long nativeRef);

        @Override
        public final void markPlayEnd(int playID) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    // Returning here stops a successful first call from falling through to a
                    // second native_markPlayEnd for the same playID.
                    this.native_markPlayEnd(this.nativeRef, playID);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_markPlayEnd(this.nativeRef, playID);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_markPlayEnd(this.nativeRef, playID);
        }

        private native void native_markPlayEnd(long nativeRef, int playID);

        /**
         * Returns the PlayStatMap built by native code for playID; no Java-side copy or cache is
         * kept.
         */
        @Override
        public final PlayStatMap getPlayStat(int playID) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_getPlayStat(this.nativeRef, playID);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_getPlayStat(this.nativeRef, playID);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_getPlayStat(this.nativeRef, playID);
        }

        private native PlayStatMap native_getPlayStat(long nativeRef, int playID);

        /**
         * Same retry shape as getPlayStat but returns a PlayStat from native_getRunningStat.
         */
        @Override
        public final PlayStat getRunningStat(int playID) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_getRunningStat(this.nativeRef, playID);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_getRunningStat(this.nativeRef, playID);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_getRunningStat(this.nativeRef, playID);
        }

        private native PlayStat native_getRunningStat(long nativeRef, int playID);

        /**
         * First call: getAndSet(true) returns false, so nativeDestroy runs; every later call,
         * explicit or from finalize, sees true and does nothing. This path has no retry wrapper.
         */
        public final void _djinni_private_destroy() {
            if (!this.destroyed.getAndSet(true)) {
                // Runs at most once per proxy because of the flag check above.
                this.nativeDestroy(this.nativeRef);
            }
        }

        /**
         * Invoked on the finalizer thread when the proxy becomes unreachable; it routes through
         * the guarded destroy so a prior explicit call is not repeated.
         */
        @Override
        protected final void finalize() throws Throwable {
            this._djinni_private_destroy();
            // Called after releasing the native side so the superclass finalization still runs.
            super.finalize();
        }

        /**
         * Receives the handle and is reached only through _djinni_private_destroy.
         */
        private native void nativeDestroy(long nativeRef);

        /**
         * Forwards to native_destroy, which is a different native method from nativeDestroy; this
         * path leaves the destroyed flag untouched.
         */
        @Override
        public final void destroy() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    // Without this return a successful first native_destroy would be followed by a
                    // second one.
                    this.native_destroy(this.nativeRef);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_destroy(this.nativeRef);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_destroy(this.nativeRef);
        }

        private native void native_destroy(long nativeRef);

        /**
         * Returns the long from native_getRealTimeIpPort unchanged; no decoding happens in Java.
         */
        @Override
        public final long getRealTimeIpPort() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_getRealTimeIpPort(this.nativeRef);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_getRealTimeIpPort(this.nativeRef);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_getRealTimeIpPort(this.nativeRef);
        }

        private native long native_getRealTimeIpPort(long nativeRef);

        /**
         * Each call queries native code afresh; no speed value is stored in Java.
         */
        @Override
        public final int getRealTimeSpeed() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_getRealTimeSpeed(this.nativeRef);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_getRealTimeSpeed(this.nativeRef);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_getRealTimeSpeed(this.nativeRef);
        }

        private native int native_getRealTimeSpeed(long nativeRef);

        /**
         * The session id string is forwarded once per successful attempt thanks to the return
         * inside the try.
         */
        @Override
        public final void setPlaySessionId(String sessionId) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setPlaySessionId(this.nativeRef, sessionId);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setPlaySessionId(this.nativeRef, sessionId);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setPlaySessionId(this.nativeRef, sessionId);
        }

        private native void native_setPlaySessionId(long nativeRef, String sessionId);

        /**
         * Nullable handler forwarded to native_setRegetTokenHandler; Java keeps no reference to
         * it.
         */
        @Override
        public final void setRegetTokenHandler(RegetTokenHandler regetTokenHandler) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setRegetTokenHandler(this.nativeRef, regetTokenHandler);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setRegetTokenHandler(this.nativeRef, regetTokenHandler);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setRegetTokenHandler(this.nativeRef, regetTokenHandler);
        }

        private native void native_setRegetTokenHandler(long nativeRef, RegetTokenHandler regetTokenHandler);

        /**
         * All eight arguments are forwarded in the same order after nativeRef; token and
         * tokenLength are not reconciled here.
         */
        @Override
        public final void setToken(int taskId, ChanType chanType, ArrayList<ChanIPPort> chanIps, byte[] token,
                int tokenLength, int version, long expireTs, boolean forceSet) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    // Returning after success keeps a single successful call from setting the
                    // token twice through a second attempt.
                    this.native_setToken(this.nativeRef, taskId, chanType, chanIps, token, tokenLength, version,
                            expireTs, forceSet);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setToken(this.nativeRef, taskId, chanType, chanIps, token, tokenLength, version,
                            expireTs, forceSet);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            // Final uncaught attempt with the full argument list; an UnsatisfiedLinkError here
            // reaches the caller.
            this.native_setToken(this.nativeRef, taskId, chanType, chanIps, token, tokenLength, version, expireTs,
                    forceSet);
        }

        private native void native_setToken(long nativeRef, int taskId, ChanType chanType,
                ArrayList<ChanIPPort> chanIps, byte[] token, int tokenLength, int version, long expireTs,
                boolean forceSet);

        /**
         * Forwards the channel type and the ChanIPPort list object without copying.
         */
        @Override
        public final void setDebugIpPort(ChanType chanType, ArrayList<ChanIPPort> chanIps) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setDebugIpPort(this.nativeRef, chanType, chanIps);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setDebugIpPort(this.nativeRef, chanType, chanIps);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setDebugIpPort(this.nativeRef, chanType, chanIps);
        }

        private native void native_setDebugIpPort(long nativeRef, ChanType chanType, ArrayList<ChanIPPort> chanIps);

        /**
         * The level object is passed straight to native_setDebugShortVideoLevel.
         */
        @Override
        public final void setDebugShortVideoLevel(ShortVideoLevel level) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setDebugShortVideoLevel(this.nativeRef, level);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setDebugShortVideoLevel(this.nativeRef, level);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setDebugShortVideoLevel(this.nativeRef, level);
        }

        private native void native_setDebugShortVideoLevel(long nativeRef, ShortVideoLevel level);

        /**
         * One ChanType argument forwarded per call; nothing is recorded in Java.
         */
        @Override
        public final void setShortVideoChanType(ChanType chanType) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setShortVideoChanType(this.nativeRef, chanType);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setShortVideoChanType(this.nativeRef, chanType);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setShortVideoChanType(this.nativeRef, chanType);
        }

        private native void native_setShortVideoChanType(long nativeRef, ChanType chanType);

        /**
         * Forwards token bytes, version and singleCon; the byte array itself is passed, not a copy
         * made here.
         */
        @Override
        public final void setTokenRaw(ChanType chanType, byte[] token, int version, boolean singleCon) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setTokenRaw(this.nativeRef, chanType, token, version, singleCon);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setTokenRaw(this.nativeRef, chanType, token, version, singleCon);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setTokenRaw(this.nativeRef, chanType, token, version, singleCon);
        }

        private native void native_setTokenRaw(long nativeRef, ChanType chanType, byte[] token, int version,
                boolean singleCon);

        /**
         * Adds taskId in front of the channel type and omits the version that setTokenRaw takes.
         */
        @Override
        public final void setTokenRawTransfer(int taskId, ChanType chanType, byte[] token, boolean singleCon) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setTokenRawTransfer(this.nativeRef, taskId, chanType, token, singleCon);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setTokenRawTransfer(this.nativeRef, taskId, chanType, token, singleCon);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setTokenRawTransfer(this.nativeRef, taskId, chanType, token, singleCon);
        }

        private native void native_setTokenRawTransfer(long nativeRef, int taskId, ChanType chanType, byte[] token,
                boolean singleCon);

        /**
         * Both maps go to native code in declaration order; swapping them compiles unnoticed.
         */
        @Override
        public final void setChannelSwitch(HashMap<Integer, String> lowerCaseSpeedAndSize,
                HashMap<Integer, String> switchPeriod) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setChannelSwitch(this.nativeRef, lowerCaseSpeedAndSize, switchPeriod);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setChannelSwitch(this.nativeRef, lowerCaseSpeedAndSize, switchPeriod);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setChannelSwitch(this.nativeRef, lowerCaseSpeedAndSize, switchPeriod);
        }

        private native void native_setChannelSwitch(long nativeRef, HashMap<Integer, String> lowerCaseSpeedAndSize,
                HashMap<Integer, String> switchPeriod);

        /**
         * Single key and value pair forwarded per call, in contrast with the map taken by
         * updateABConfigs.
         */
        @Override
        public final void appendABKeyValue(String key, String value) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_appendABKeyValue(this.nativeRef, key, value);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_appendABKeyValue(this.nativeRef, key, value);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_appendABKeyValue(this.nativeRef, key, value);
        }

        private native void native_appendABKeyValue(long nativeRef, String key, String value);

        /**
         * The whole Integer-keyed map is passed to native_updateABConfigs in one call.
         */
        @Override
        public final void updateABConfigs(HashMap<Integer, String> newConfigs) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_updateABConfigs(this.nativeRef, newConfigs);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_updateABConfigs(this.nativeRef, newConfigs);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_updateABConfigs(this.nativeRef, newConfigs);
        }

        private native void native_updateABConfigs(long nativeRef, HashMap<Integer, String> newConfigs);

        /**
         * Nullable helper forwarded as-is to native_setCryptoHelper.
         */
        @Override
        public final void setCryptoHelper(CryptoHelper helper) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setCryptoHelper(this.nativeRef, helper);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setCryptoHelper(this.nativeRef, helper);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setCryptoHelper(this.nativeRef, helper);
        }

        private native void native_setCryptoHelper(long nativeRef, CryptoHelper helper);

        /**
         * The boolean comes straight from native_IsSupportTranscodeTs for the given host.
         */
        @Override
        public final boolean IsSupportTranscodeTs(String host) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_IsSupportTranscodeTs(this.nativeRef, host);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_IsSupportTranscodeTs(this.nativeRef, host);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_IsSupportTranscodeTs(this.nativeRef, host);
        }

        private native boolean native_IsSupportTranscodeTs(long nativeRef, String host);

        /**
         * Short-keyed map forwarded whole; keys must be Short, as on the abstract declaration.
         */
        @Override
        public final void setClientInfo(HashMap<Short, String> clientInfo) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setClientInfo(this.nativeRef, clientInfo);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setClientInfo(this.nativeRef, clientInfo);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setClientInfo(this.nativeRef, clientInfo);
        }

        private native void native_setClientInfo(long nativeRef, HashMap<Short, String> clientInfo);

        /**
         * Width and height are forwarded in that order without validation.
         */
        @Override
        public final void setResolution(int width, int height) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setResolution(this.nativeRef, width, height);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setResolution(this.nativeRef, width, height);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setResolution(this.nativeRef, width, height);
        }

        private native void native_setResolution(long nativeRef, int width, int height);

        /**
         * Each call is forwarded even if the previous notification was also onBackground.
         */
        @Override
        public final void onBackground() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_onBackground(this.nativeRef);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_onBackground(this.nativeRef);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_onBackground(this.nativeRef);
        }

        private native void native_onBackground(long nativeRef);

        /**
         * Counterpart of onBackground with the same single-call-per-success behaviour.
         */
        @Override
        public final void onForeground() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_onForeground(this.nativeRef);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_onForeground(this.nativeRef);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_onForeground(this.nativeRef);
        }

        private native void native_onForeground(long nativeRef);

        /**
         * The network type object is passed unchanged to native_onNetworkChanged.
         */
        @Override
        public final void onNetworkChanged(NetworkType networkType) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_onNetworkChanged(this.nativeRef, networkType);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_onNetworkChanged(this.nativeRef, networkType);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_onNetworkChanged(this.nativeRef, networkType);
        }

        private native void native_onNetworkChanged(long nativeRef, NetworkType networkType);

        /**
         * The int result of native_onClientIpChanged is returned directly from whichever attempt
         * succeeds.
         */
        @Override
        public final int onClientIpChanged(int ipV4) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_onClientIpChanged(this.nativeRef, ipV4);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_onClientIpChanged(this.nativeRef, ipV4);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_onClientIpChanged(this.nativeRef, ipV4);
        }

        private native int native_onClientIpChanged(long nativeRef, int ipV4);

        /**
         * uid and appId travel together in one native call.
         */
        @Override
        public final void onUserChanged(long uid, int appId) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_onUserChanged(this.nativeRef, uid, appId);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_onUserChanged(this.nativeRef, uid, appId);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_onUserChanged(this.nativeRef, uid, appId);
        }

        private native void native_onUserChanged(long nativeRef, long uid, int appId);

        /**
         * The expire time long is forwarded without unit conversion.
         */
        @Override
        public final void setClientIpExprieTime(long expireTime) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setClientIpExprieTime(this.nativeRef, expireTime);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setClientIpExprieTime(this.nativeRef, expireTime);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setClientIpExprieTime(this.nativeRef, expireTime);
        }

        private native void native_setClientIpExprieTime(long nativeRef, long expireTime);

        /**
         * Nullable listener forwarded to native_setTaskListener; no Java reference is kept.
         */
        @Override
        public final void setTaskListener(TaskListener listener) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setTaskListener(this.nativeRef, listener);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setTaskListener(this.nativeRef, listener);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setTaskListener(this.nativeRef, listener);
        }

        private native void native_setTaskListener(long nativeRef, TaskListener listener);

        /**
         * Nullable global listener forwarded as-is.
         */
        @Override
        public final void setGlobalEventListener(GlobalEventListener listener) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setGlobalEventListener(this.nativeRef, listener);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setGlobalEventListener(this.nativeRef, listener);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setGlobalEventListener(this.nativeRef, listener);
        }

        private native void native_setGlobalEventListener(long nativeRef, GlobalEventListener listener);

        /**
         * Nullable play-event listener forwarded as-is.
         */
        @Override
        public final void setGlobalPlayEventListener(GlobalPlayEventListener listener) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setGlobalPlayEventListener(this.nativeRef, listener);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setGlobalPlayEventListener(this.nativeRef, listener);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setGlobalPlayEventListener(this.nativeRef, listener);
        }

        private native void native_setGlobalPlayEventListener(long nativeRef, GlobalPlayEventListener listener);

        /**
         * Nullable getter forwarded to native_setStorageInfoGetter.
         */
        @Override
        public final void setStorageInfoGetter(StorageInfoGetter listener) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setStorageInfoGetter(this.nativeRef, listener);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setStorageInfoGetter(this.nativeRef, listener);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setStorageInfoGetter(this.nativeRef, listener);
        }

        private native void native_setStorageInfoGetter(long nativeRef, StorageInfoGetter listener);

        /**
         * All four lookup values are passed together; the TaskInfo returned comes from native
         * code.
         */
        @Override
        public final TaskInfo findTask(int taskId, TaskType taskType, String id, String url) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_findTask(this.nativeRef, taskId, taskType, id, url);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_findTask(this.nativeRef, taskId, taskType, id, url);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_findTask(this.nativeRef, taskId, taskType, id, url);
        }

        private native TaskInfo native_findTask(long nativeRef, int taskId, TaskType taskType, String id, String url);

        /**
         * Six arguments are forwarded after nativeRef in declaration order; the returned TaskInfo
         * is whatever native_newTask produces.
         */
        @Override
        public final TaskInfo newTask(TaskType taskType, String url, String destPath, TaskStrategy strategy,
                long fileSize, int progressType) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_newTask(this.nativeRef, taskType, url, destPath, strategy, fileSize,
                            progressType);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_newTask(this.nativeRef, taskType, url, destPath, strategy, fileSize,
                            progressType);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            // Last attempt; below level 21 it follows two swallowed link errors, so native_newTask
            // may be attempted three times for one call.
            return this.native_newTask(this.nativeRef, taskType, url, destPath, strategy, fileSize, progressType);
        }

        private native TaskInfo native_newTask(long nativeRef, TaskType taskType, String url, String destPath,
                TaskStrategy strategy, long fileSize, int progressType);

        /**
         * Forwards the upload arguments in their own order, which differs from newTask, so edits
         * must keep both lists aligned with the native declaration.
         */
        @Override
        public final TaskInfo newUploadTask(TaskType taskType, String filePath, TaskStrategy strategy,
                int progressType, HashMap<Integer, String> extra, long fileSize, ChanType chanType) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_newUploadTask(this.nativeRef, taskType, filePath, strategy, progressType,
                            extra, fileSize, chanType);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_newUploadTask(this.nativeRef, taskType, filePath, strategy, progressType,
                            extra, fileSize, chanType);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_newUploadTask(this.nativeRef, taskType, filePath, strategy, progressType, extra,
                    fileSize, chanType);
        }

        private native TaskInfo native_newUploadTask(long nativeRef, TaskType taskType, String filePath,
                TaskStrategy strategy, int progressType, HashMap<Integer, String> extra, long fileSize,
                ChanType chanType);

        /**
         * Returns the native boolean for the task id and strategy.
         */
        @Override
        public final boolean scheduleTask(int taskId, TaskStrategy breakPoint) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_scheduleTask(this.nativeRef, taskId, breakPoint);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_scheduleTask(this.nativeRef, taskId, breakPoint);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_scheduleTask(this.nativeRef, taskId, breakPoint);
        }

        private native boolean native_scheduleTask(long nativeRef, int taskId, TaskStrategy breakPoint);

        /**
         * Argument-free; the return inside each try prevents a second native_stopAll after
         * success.
         */
        @Override
        public final void stopAll() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    // Without this return a successful call would fall through and stop everything
                    // a second time.
                    this.native_stopAll(this.nativeRef);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_stopAll(this.nativeRef);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_stopAll(this.nativeRef);
        }

        private native void native_stopAll(long nativeRef);

        /**
         * The new limit is a long forwarded with an int task id.
         */
        @Override
        public final boolean updateTaskLimitSize(int taskId, long limit) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_updateTaskLimitSize(this.nativeRef, taskId, limit);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_updateTaskLimitSize(this.nativeRef, taskId, limit);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_updateTaskLimitSize(this.nativeRef, taskId, limit);
        }

        private native boolean native_updateTaskLimitSize(long nativeRef, int taskId, long limit);

        /**
         * The list returned by native_getAllTasks is handed back directly without copying.
         */
        @Override
        public final ArrayList<TaskInfo> getAllTasks() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_getAllTasks(this.nativeRef);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_getAllTasks(this.nativeRef);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_getAllTasks(this.nativeRef);
        }

        private native ArrayList<TaskInfo> native_getAllTasks(long nativeRef);

        /**
         * The int comes from native_getVersion on each call; nothing is cached.
         */
        @Override
        public final int getVersion() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_getVersion(this.nativeRef);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_getVersion(this.nativeRef);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_getVersion(this.nativeRef);
        }

        private native int native_getVersion(long nativeRef);

        /**
         * Path, nullable listener, size and cache flag are forwarded in one call.
         */
        @Override
        public final void fetchM3u8Url(String path, M3u8UrlFetchListener listener, long fileSize, boolean useCache) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_fetchM3u8Url(this.nativeRef, path, listener, fileSize, useCache);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_fetchM3u8Url(this.nativeRef, path, listener, fileSize, useCache);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_fetchM3u8Url(this.nativeRef, path, listener, fileSize, useCache);
        }

        private native void native_fetchM3u8Url(long nativeRef, String path, M3u8UrlFetchListener listener,
                long fileSize, boolean useCache);

        /**
         * Nullable provider forwarded to native_setLoggerProvider.
         */
        @Override
        public final void setLoggerProvider(LoggerProvider loggerProvider) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setLoggerProvider(this.nativeRef, loggerProvider);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setLoggerProvider(this.nativeRef, loggerProvider);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setLoggerProvider(this.nativeRef, loggerProvider);
        }

        private native void native_setLoggerProvider(long nativeRef, LoggerProvider loggerProvider);

        /**
         * Nullable fetcher forwarded as-is.
         */
        @Override
        public final void setM3u8NextTsFetcher(M3u8NextTsFetcher fetcher) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setM3u8NextTsFetcher(this.nativeRef, fetcher);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setM3u8NextTsFetcher(this.nativeRef, fetcher);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setM3u8NextTsFetcher(this.nativeRef, fetcher);
        }

        private native void native_setM3u8NextTsFetcher(long nativeRef, M3u8NextTsFetcher fetcher);

        /**
         * Nullable status object forwarded to native_setNetworkStatus.
         */
        @Override
        public final void setNetworkStatus(NetworkStatus networkStatus) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setNetworkStatus(this.nativeRef, networkStatus);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setNetworkStatus(this.nativeRef, networkStatus);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setNetworkStatus(this.nativeRef, networkStatus);
        }

        private native void native_setNetworkStatus(long nativeRef, NetworkStatus networkStatus);

        /**
         * Nullable stat manager forwarded as-is.
         */
        @Override
        public final void setStatManager(IStatManager iStatManager) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setStatManager(this.nativeRef, iStatManager);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setStatManager(this.nativeRef, iStatManager);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setStatManager(this.nativeRef, iStatManager);
        }

        private native void native_setStatManager(long nativeRef, IStatManager iStatManager);

        /**
         * The three longs keep their declared order into native_setCacheThreshold.
         */
        @Override
        public final void setCacheThreshold(long maxSize, long capacity, long floorTarget) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setCacheThreshold(this.nativeRef, maxSize, capacity, floorTarget);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setCacheThreshold(this.nativeRef, maxSize, capacity, floorTarget);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setCacheThreshold(this.nativeRef, maxSize, capacity, floorTarget);
        }

        private native void native_setCacheThreshold(long nativeRef, long maxSize, long capacity, long floorTarget);

        /**
         * Single long forwarded per call.
         */
        @Override
        public final void setCacheExpireTs(long expireTs) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setCacheExpireTs(this.nativeRef, expireTs);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setCacheExpireTs(this.nativeRef, expireTs);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setCacheExpireTs(this.nativeRef, expireTs);
        }

        private native void native_setCacheExpireTs(long nativeRef, long expireTs);

        /**
         * Returns the native long directly on each call.
         */
        @Override
        public final long getPlayCacheSize() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_getPlayCacheSize(this.nativeRef);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_getPlayCacheSize(this.nativeRef);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_getPlayCacheSize(this.nativeRef);
        }

        private native long native_getPlayCacheSize(long nativeRef);

        /**
         * Returns the native long directly; no Java computation is applied.
         */
        @Override
        public final long getCacheAvailableSpace() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_getCacheAvailableSpace(this.nativeRef);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_getCacheAvailableSpace(this.nativeRef);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_getCacheAvailableSpace(this.nativeRef);
        }

        private native long native_getCacheAvailableSpace(long nativeRef);

        /**
         * The boolean comes straight from native_isCacheFull.
         */
        @Override
        public final boolean isCacheFull() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_isCacheFull(this.nativeRef);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_isCacheFull(this.nativeRef);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_isCacheFull(this.nativeRef);
        }

        private native boolean native_isCacheFull(long nativeRef);

        /**
         * Argument-free call forwarded once per success.
         */
        @Override
        public final void clearCache() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    // Returning here keeps a successful clear from being followed by a second
                    // native_clearCache.
                    this.native_clearCache(this.nativeRef);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_clearCache(this.nativeRef);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_clearCache(this.nativeRef);
        }

        private native void native_clearCache(long nativeRef);

        /**
         * Returns the native long directly.
         */
        @Override
        public final long getCacheDirSize() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_getCacheDirSize(this.nativeRef);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_getCacheDirSize(this.nativeRef);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_getCacheDirSize(this.nativeRef);
        }

        private native long native_getCacheDirSize(long nativeRef);

        /**
         * Takes the task id as a String, unlike updateTaskLimitSize and scheduleTask, which use an
         * int id.
         */
        @Override
        public final boolean updateXFile(String taskId, String file) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_updateXFile(this.nativeRef, taskId, file);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_updateXFile(this.nativeRef, taskId, file);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_updateXFile(this.nativeRef, taskId, file);
        }

        private native boolean native_updateXFile(long nativeRef, String taskId, String file);

        /**
         * Returns the string built natively for the url; annotated non-null on the abstract
         * method.
         */
        @Override
        public final String getCachePath(String url) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_getCachePath(this.nativeRef, url);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_getCachePath(this.nativeRef, url);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_getCachePath(this.nativeRef, url);
        }

        private native String native_getCachePath(long nativeRef, String url);

        /**
         * Url and file name are forwarded together to native_getCacheFilePath.
         */
        @Override
        public final String getCacheFilePath(String url, String fileName) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_getCacheFilePath(this.nativeRef, url, fileName);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_getCacheFilePath(this.nativeRef, url, fileName);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_getCacheFilePath(this.nativeRef, url, fileName);
        }

        private native String native_getCacheFilePath(long nativeRef, String url, String fileName);

        /**
         * The boolean for the url and file pair comes straight from native code.
         */
        @Override
        public final boolean isCacheDone(String url, String fileName) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_isCacheDone(this.nativeRef, url, fileName);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_isCacheDone(this.nativeRef, url, fileName);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_isCacheDone(this.nativeRef, url, fileName);
        }

        private native boolean native_isCacheDone(long nativeRef, String url, String fileName);

        /**
         * The int progress comes straight from native_getCacheProgress.
         */
        @Override
        public final int getCacheProgress(String url, String fileName) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_getCacheProgress(this.nativeRef, url, fileName);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_getCacheProgress(this.nativeRef, url, fileName);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_getCacheProgress(this.nativeRef, url, fileName);
        }

        private native int native_getCacheProgress(long nativeRef, String url, String fileName);

        /**
         * The url is forwarded to native_deleteCache once per successful attempt.
         */
        @Override
        public final void deleteCache(String url) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    // Without this return a successful delete would be followed by a second
                    // native_deleteCache for the same url.
                    this.native_deleteCache(this.nativeRef, url);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_deleteCache(this.nativeRef, url);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_deleteCache(this.nativeRef, url);
        }

        private native void native_deleteCache(long nativeRef, String url);

        /**
         * Returns the package-local FileInputStream from native code; the result may be null per
         * the abstract declaration.
         */
        @Override
        public final FileInputStream newStreamTask(TaskType taskType, String id, ChanSpecEnum chanSpec,
                TaskStrategy breakPoint) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_newStreamTask(this.nativeRef, taskType, id, chanSpec, breakPoint);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_newStreamTask(this.nativeRef, taskType, id, chanSpec, breakPoint);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_newStreamTask(this.nativeRef, taskType, id, chanSpec, breakPoint);
        }

        private native FileInputStream native_newStreamTask(long nativeRef, TaskType taskType, String id,
                ChanSpecEnum chanSpec, TaskStrategy breakPoint);

        /**
         * The count is forwarded without bounds checking.
         */
        @Override
        public final void setPicNormalDownloadConnectionCnt(int connectionCnt) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setPicNormalDownloadConnectionCnt(this.nativeRef, connectionCnt);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setPicNormalDownloadConnectionCnt(this.nativeRef, connectionCnt);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setPicNormalDownloadConnectionCnt(this.nativeRef, connectionCnt);
        }

        private native void native_setPicNormalDownloadConnectionCnt(long nativeRef, int connectionCnt);

        /**
         * One boolean forwarded per call.
         */
        @Override
        public final void setTransferNervSameToken(boolean enable) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setTransferNervSameToken(this.nativeRef, enable);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setTransferNervSameToken(this.nativeRef, enable);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setTransferNervSameToken(this.nativeRef, enable);
        }

        private native void native_setTransferNervSameToken(long nativeRef, boolean enable);

        /**
         * The Integer-keyed map comes straight from native_getStreamStat.
         */
        @Override
        public final HashMap<Integer, String> getStreamStat(int sessionId) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_getStreamStat(this.nativeRef, sessionId);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_getStreamStat(this.nativeRef, sessionId);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_getStreamStat(this.nativeRef, sessionId);
        }

        private native HashMap<Integer, String> native_getStreamStat(long nativeRef, int sessionId);

        /**
         * Argument-free call forwarded once per success.
         */
        @Override
        public final void clearTokenCache() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_clearTokenCache(this.nativeRef);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_clearTokenCache(this.nativeRef);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_clearTokenCache(this.nativeRef);
        }

        private native void native_clearTokenCache(long nativeRef);

        /**
         * Video id and resolutions map forwarded together.
         */
        @Override
        public final void setShortVideoExtensions(String videoId, HashMap<Integer, String> resolutions) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setShortVideoExtensions(this.nativeRef, videoId, resolutions);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setShortVideoExtensions(this.nativeRef, videoId, resolutions);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setShortVideoExtensions(this.nativeRef, videoId, resolutions);
        }

        private native void native_setShortVideoExtensions(long nativeRef, String videoId,
                HashMap<Integer, String> resolutions);

        /**
         * Video id and Long-valued map forwarded together.
         */
        @Override
        public final void setShortVideoAbTestInfo(String videoId, HashMap<String, Long> abTestInfo) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setShortVideoAbTestInfo(this.nativeRef, videoId, abTestInfo);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setShortVideoAbTestInfo(this.nativeRef, videoId, abTestInfo);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setShortVideoAbTestInfo(this.nativeRef, videoId, abTestInfo);
        }

        private native void native_setShortVideoAbTestInfo(long nativeRef, String videoId,
                HashMap<String, Long> abTestInfo);

        /**
         * The int result of native_copyLocalVideoToCache is returned unchanged.
         */
        @Override
        public final int copyLocalVideoToCache(String videoUrl, String localPath) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_copyLocalVideoToCache(this.nativeRef, videoUrl, localPath);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_copyLocalVideoToCache(this.nativeRef, videoUrl, localPath);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_copyLocalVideoToCache(this.nativeRef, videoUrl, localPath);
        }

        private native int native_copyLocalVideoToCache(long nativeRef, String videoUrl, String localPath);

        /**
         * Nullable creator forwarded to native_setChunkLinkCreator.
         */
        @Override
        public final void setChunkLinkCreator(ChunkLinkCreator creator) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setChunkLinkCreator(this.nativeRef, creator);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setChunkLinkCreator(this.nativeRef, creator);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setChunkLinkCreator(this.nativeRef, creator);
        }

        private native void native_setChunkLinkCreator(long nativeRef, ChunkLinkCreator creator);

        /**
         * Channel type and pool config forwarded in one call.
         */
        @Override
        public final void configConnectionPool(ChanType chanType, ConnectionPoolConfig config) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_configConnectionPool(this.nativeRef, chanType, config);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_configConnectionPool(this.nativeRef, chanType, config);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_configConnectionPool(this.nativeRef, chanType, config);
        }

        private native void native_configConnectionPool(long nativeRef, ChanType chanType,
                ConnectionPoolConfig config);

        /**
         * Only the channel type is passed; any pool settings come from earlier
         * configConnectionPool calls handled natively.
         */
        @Override
        public final void triggerConnectionPool(ChanType chanType) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_triggerConnectionPool(this.nativeRef, chanType);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_triggerConnectionPool(this.nativeRef, chanType);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_triggerConnectionPool(this.nativeRef, chanType);
        }

        private native void native_triggerConnectionPool(long nativeRef, ChanType chanType);

        /**
         * The controller from native code may be null, as the abstract declaration says.
         */
        @Override
        public final StatController getStatController() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    return this.native_getStatController(this.nativeRef);
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    return this.native_getStatController(this.nativeRef);
                } catch (UnsatisfiedLinkError e) {
                }
            }

            return this.native_getStatController(this.nativeRef);
        }

        private native StatController native_getStatController(long nativeRef);

        /**
         * Nullable listener forwarded as-is.
         */
        @Override
        public final void setNervEventListener(NervEventListener listener) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setNervEventListener(this.nativeRef, listener);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }

                try {
                    this.native_setNervEventListener(this.nativeRef, listener);
                    return;
                } catch (UnsatisfiedLinkError e) {
                }
            }

            this.native_setNervEventListener(this.nativeRef, listener);
        }

        /**
         * Last native counterpart, taking nativeRef first like every other instance-level native
         * method.
         */
        private native void native_setNervEventListener(long nativeRef, NervEventListener listener);
    }
}
