/*
 * Carries setup values as final fields: a work path list and related path strings, a country code,
 * a Platform, numeric ids and an upload version byte. The constructor assigns each argument
 * without checks or copies, and each getter returns its field, so the work path list is shared
 * with whoever built the config.
 */
package sg.bigo.nerv;

import java.util.ArrayList;

import javax.annotation.Nonnull;

public final class NervConfig {

    public NervConfig(
            @Nonnull ArrayList<String> workPath,
            @Nonnull String workPathReal,
            boolean pathNoUid,
            @Nonnull String oldWorkPathToBeClear,
            @Nonnull String tokenPath,
            @Nonnull String homePath,
            @Nonnull String countryCode,
            @Nonnull Platform platform,
            long uuid,
            int uid32,
            int appid,
            byte uploadVersion) {
        // The list reference is kept as given, so later changes made through the caller's
        // reference show up in getWorkPath. Nonnull marks are not enforced, so null strings are
        // stored too.
        this.mWorkPath = workPath;
        this.mWorkPathReal = workPathReal;
        this.mPathNoUid = pathNoUid;
        this.mOldWorkPathToBeClear = oldWorkPathToBeClear;
        this.mTokenPath = tokenPath;
        this.mHomePath = homePath;
        this.mCountryCode = countryCode;
        this.mPlatform = platform;
        this.mUuid = uuid;
        this.mUid32 = uid32;
        this.mAppid = appid;
        this.mUploadVersion = uploadVersion;
    }

    final ArrayList<String> mWorkPath;
    final String mWorkPathReal;
    final boolean mPathNoUid;
    final String mOldWorkPathToBeClear;
    final String mTokenPath;
    final String mHomePath;
    final String mCountryCode;
    final Platform mPlatform;
    final long mUuid;
    final int mUid32;
    final int mAppid;
    /**
     * A byte holds -128 to 127, so a caller must cast an int to fit; for example, (byte) 200
     * arrives here as -56.
     */
    final byte mUploadVersion;

    public final @Nonnull ArrayList<String> getWorkPath() {
        return mWorkPath;
    }

    public final @Nonnull String getWorkPathReal() {
        return mWorkPathReal;
    }

    public final boolean getPathNoUid() {
        return mPathNoUid;
    }

    public final @Nonnull String getOldWorkPathToBeClear() {
        return mOldWorkPathToBeClear;
    }

    public final @Nonnull String getTokenPath() {
        return mTokenPath;
    }

    public final @Nonnull String getHomePath() {
        return mHomePath;
    }

    public final @Nonnull String getCountryCode() {
        return mCountryCode;
    }

    public final @Nonnull Platform getPlatform() {
        return mPlatform;
    }

    public final long getUuid() {
        return mUuid;
    }

    public final int getUid32() {
        return mUid32;
    }

    public final int getAppid() {
        return mAppid;
    }

    public final byte getUploadVersion() {
        return mUploadVersion;
    }

    @Override
    public final String toString() {
        // Concatenates every field with commas and no spaces; numbers print in decimal, so
        // uploadVersion 3 gives mUploadVersion=3, and the work path list prints in brackets.
        return "NervConfig{" +
                "mWorkPath=" + mWorkPath +
                "," + "mWorkPathReal=" + mWorkPathReal +
                "," + "mPathNoUid=" + mPathNoUid +
                "," + "mOldWorkPathToBeClear=" + mOldWorkPathToBeClear +
                "," + "mTokenPath=" + mTokenPath +
                "," + "mHomePath=" + mHomePath +
                "," + "mCountryCode=" + mCountryCode +
                "," + "mPlatform=" + mPlatform +
                "," + "mUuid=" + mUuid +
                "," + "mUid32=" + mUid32 +
                "," + "mAppid=" + mAppid +
                "," + "mUploadVersion=" + mUploadVersion +
                "}";
    }
}
