/*
 * Value holder for one task's statistics: a URL, a speed, timing and progress numbers, error stage
 * and code, an endpoint, a mode, a TaskState, retry and reconnect counts, a file size and a task
 * id. All eighteen fields are final and assigned only in the constructor, and each getter returns
 * its field unchanged. No field is reassigned after construction.
 */
package sg.bigo.nerv;

import javax.annotation.Nonnull;

public final class PlayStat {

    public PlayStat(
            @Nonnull String url,
            float lastSpeed,
            int firstResTime,
            int firstPkgTime,
            int progress,
            int preTranPercent,
            int errStage,
            int errCode,
            @Nonnull String ip,
            int port,
            @Nonnull String mode,
            @Nonnull TaskState state,
            int retrytimes,
            int reconnecttimes,
            long filesize,
            int connectstate,
            int timedown,
            long taskid) {
        // Arguments are stored without range or null checks, so progress or preTranPercent keep
        // whatever value the producer computed, including negative ones.
        this.mUrl = url;
        this.mLastSpeed = lastSpeed;
        this.mFirstResTime = firstResTime;
        this.mFirstPkgTime = firstPkgTime;
        this.mProgress = progress;
        this.mPreTranPercent = preTranPercent;
        this.mErrStage = errStage;
        this.mErrCode = errCode;
        this.mIp = ip;
        this.mPort = port;
        this.mMode = mode;
        // The TaskState reference is stored as given, and toString prints it through its own
        // toString.
        this.mState = state;
        this.mRetrytimes = retrytimes;
        this.mReconnecttimes = reconnecttimes;
        this.mFilesize = filesize;
        this.mConnectstate = connectstate;
        this.mTimedown = timedown;
        this.mTaskid = taskid;
    }

    final String mUrl;
    /**
     * The speed prints through Float.toString, so 2 appears as 2.0, and values from ten million
     * upward switch to exponent form, such as 1.0E7.
     */
    final float mLastSpeed;
    final int mFirstResTime;
    final int mFirstPkgTime;
    final int mProgress;
    final int mPreTranPercent;
    final int mErrStage;
    final int mErrCode;
    final String mIp;
    final int mPort;
    final String mMode;
    final TaskState mState;
    final int mRetrytimes;
    final int mReconnecttimes;
    /**
     * File size and task id are longs, so they can hold values past the int limit of 2147483647.
     */
    final long mFilesize;
    final int mConnectstate;
    final int mTimedown;
    final long mTaskid;

    public final @Nonnull String getUrl() {
        return mUrl;
    }

    public final float getLastSpeed() {
        return mLastSpeed;
    }

    public final int getFirstResTime() {
        return mFirstResTime;
    }

    public final int getFirstPkgTime() {
        return mFirstPkgTime;
    }

    public final int getProgress() {
        return mProgress;
    }

    public final int getPreTranPercent() {
        return mPreTranPercent;
    }

    public final int getErrStage() {
        return mErrStage;
    }

    public final int getErrCode() {
        return mErrCode;
    }

    public final @Nonnull String getIp() {
        return mIp;
    }

    public final int getPort() {
        return mPort;
    }

    public final @Nonnull String getMode() {
        return mMode;
    }

    public final @Nonnull TaskState getState() {
        return mState;
    }

    public final int getRetrytimes() {
        return mRetrytimes;
    }

    public final int getReconnecttimes() {
        return mReconnecttimes;
    }

    public final long getFilesize() {
        return mFilesize;
    }

    public final int getConnectstate() {
        return mConnectstate;
    }

    public final int getTimedown() {
        return mTimedown;
    }

    public final long getTaskid() {
        return mTaskid;
    }

    @Override
    public final String toString() {
        // Builds one line with fields in constructor order, joined by commas without spaces; with
        // url a and lastSpeed 1.5 it starts PlayStat{mUrl=a,mLastSpeed=1.5, and port 80 shows
        // later as mPort=80.
        return "PlayStat{" +
                "mUrl=" + mUrl +
                "," + "mLastSpeed=" + mLastSpeed +
                "," + "mFirstResTime=" + mFirstResTime +
                "," + "mFirstPkgTime=" + mFirstPkgTime +
                "," + "mProgress=" + mProgress +
                "," + "mPreTranPercent=" + mPreTranPercent +
                "," + "mErrStage=" + mErrStage +
                "," + "mErrCode=" + mErrCode +
                "," + "mIp=" + mIp +
                "," + "mPort=" + mPort +
                "," + "mMode=" + mMode +
                "," + "mState=" + mState +
                "," + "mRetrytimes=" + mRetrytimes +
                "," + "mReconnecttimes=" + mReconnecttimes +
                "," + "mFilesize=" + mFilesize +
                "," + "mConnectstate=" + mConnectstate +
                "," + "mTimedown=" + mTimedown +
                "," + "mTaskid=" + mTaskid +
                "}";
    }
}
