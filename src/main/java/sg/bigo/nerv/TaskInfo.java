/*
 * Read-only snapshot of one native task, as returned by the wrapper's findTask and newTask. The
 * runnables read its sequence number and state to decide whether to create, join, resume or cancel
 * a task. Every field is final, set only in the constructor and exposed through one getter.
 */
package sg.bigo.nerv;

import java.util.HashMap;

import javax.annotation.Nonnull;

public final class TaskInfo {
    /**
     * The runnables treat a positive value as an existing task and zero or below as none.
     */
    final int mSeq;
    final String mPath;
    final String mUrl;
    final long mSize;
    final byte mProcess;
    final TaskState mState;
    final TaskType mType;
    final ChanSpecEnum mChanSpecEnum;
    final int mErrstage;
    final int mErrcode;
    final long mTaskId;
    final long mSizeLimit;
    /**
     * getExtra returns this map itself, so a caller's changes are visible through this object.
     */
    final HashMap<Integer, String> mExtra;

    public TaskInfo(int seq, @Nonnull String path, @Nonnull String url, long size, byte process, @Nonnull TaskState state, @Nonnull TaskType type, @Nonnull ChanSpecEnum chanSpecEnum, int errstage, int errcode, long taskId, long sizeLimit, @Nonnull HashMap<Integer, String> extra) {
        this.mSeq = seq;
        this.mPath = path;
        this.mUrl = url;
        this.mSize = size;
        this.mProcess = process;
        this.mState = state;
        this.mType = type;
        this.mChanSpecEnum = chanSpecEnum;
        this.mErrstage = errstage;
        this.mErrcode = errcode;
        this.mTaskId = taskId;
        this.mSizeLimit = sizeLimit;
        this.mExtra = extra;
    }

    public final int getSeq() {
        return this.mSeq;
    }

    @Nonnull
    public final String getPath() {
        return this.mPath;
    }

    @Nonnull
    public final String getUrl() {
        return this.mUrl;
    }

    public final long getSize() {
        return this.mSize;
    }

    public final byte getProcess() {
        return this.mProcess;
    }

    @Nonnull
    public final TaskState getState() {
        return this.mState;
    }

    @Nonnull
    public final TaskType getType() {
        return this.mType;
    }

    @Nonnull
    public final ChanSpecEnum getChanSpecEnum() {
        return this.mChanSpecEnum;
    }

    public final int getErrstage() {
        return this.mErrstage;
    }

    public final int getErrcode() {
        return this.mErrcode;
    }

    public final long getTaskId() {
        return this.mTaskId;
    }

    public final long getSizeLimit() {
        return this.mSizeLimit;
    }

    @Nonnull
    public final HashMap<Integer, String> getExtra() {
        return this.mExtra;
    }

    @Override
    public final String toString() {
        // Includes path, URL and the whole extra map, so log lines built from it carry all of
        // them.
        return "TaskInfo{mSeq=" + this.mSeq + ",mPath=" + this.mPath + ",mUrl=" + this.mUrl + ",mSize=" + this.mSize + ",mProcess=" + this.mProcess + ",mState=" + this.mState + ",mType=" + this.mType + ",mChanSpecEnum=" + this.mChanSpecEnum + ",mErrstage=" + this.mErrstage + ",mErrcode=" + this.mErrcode + ",mTaskId=" + this.mTaskId + ",mSizeLimit=" + this.mSizeLimit + ",mExtra=" + this.mExtra + "}";
    }
}
