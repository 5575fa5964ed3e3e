/*
 * Outcome of one upstream message, created only through the static factories because the
 * constructor is private, and read-only from outside. ofSuccess marks a confirmed success with
 * error code 0 and the ack time. ofLocalTimeout and ofErrorCode mark failures with local set to
 * true and stamp them with the current time, using 1010 for a timeout. create sets every field
 * from its arguments but always leaves uiProcess false. Identity fields are copied from the
 * message, so a result can be matched back by type, subtype and msgId.
 */
package sg.bigo.sdk.push.upstream;

public final class UpstreamResult implements TypeInfo {
	private final boolean success;
	private final int errorCode;
	private final int pushType;
	/**
	 * These fields are not final because the factories assign them after construction.
	 */
	private long msgId;
	private int type;
	private int subType;
	private boolean uiProcess;
	private long time;
	/**
	 * Set true by ofLocalTimeout and ofErrorCode, false by ofSuccess, and taken from the argument
	 * in create.
	 */
	private final boolean local;

	public static UpstreamResult ofSuccess(UpstreamMessage message, long time) {
		UpstreamResult result = new UpstreamResult(true, message.getPushType(), 0, false);
		result.msgId = message.getMsgId();
		result.type = message.getType();
		result.subType = message.getSubType();
		result.uiProcess = message.isUiProcess();
		result.time = time;
		return result;
	}

	public static UpstreamResult ofLocalTimeout(UpstreamMessage message) {
		UpstreamResult result = new UpstreamResult(false, message.getPushType(), 1010, true);
		result.msgId = message.getMsgId();
		result.type = message.getType();
		result.subType = message.getSubType();
		result.uiProcess = message.isUiProcess();
		result.time = System.currentTimeMillis();
		return result;
	}

	public static UpstreamResult ofErrorCode(UpstreamMessage message, int errorCode) {
		UpstreamResult result = new UpstreamResult(false, message.getPushType(), errorCode, true);
		result.msgId = message.getMsgId();
		result.type = message.getType();
		result.subType = message.getSubType();
		result.uiProcess = message.isUiProcess();
		result.time = System.currentTimeMillis();
		return result;
	}

	/**
	 * Builds a result directly from raw values, without a source message; uiProcess is always
	 * false here.
	 */
	public static UpstreamResult create(boolean success, int errorCode, long time, int pushType,
	                                    int type, int subType, long msgId, boolean local) {
		UpstreamResult result = new UpstreamResult(success, pushType, errorCode, local);
		result.msgId = msgId;
		result.type = type;
		result.subType = subType;
		result.uiProcess = false;
		result.time = time;
		return result;
	}

	private UpstreamResult(boolean success, int pushType, int errorCode, boolean local) {
		this.success = success;
		this.pushType = pushType;
		this.errorCode = errorCode;
		this.local = local;
	}

	public final long getTime() {
		return this.time;
	}

	public final int getPushType() {
		return this.pushType;
	}

	@Override
	public final int getType() {
		return this.type;
	}

	@Override
	public final int getSubType() {
		return this.subType;
	}

	public final long getMsgId() {
		return this.msgId;
	}

	public final boolean isSuccess() {
		return this.success;
	}

	public final int getErrorCode() {
		return this.errorCode;
	}

	public final boolean isLocal() {
		return this.local;
	}

	public final boolean isUiProcess() {
		return this.uiProcess;
	}

	@Override public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("mSuccess=" + this.success);
		builder.append(", mLocal=" + this.local);
		builder.append(", mErrorCode=" + this.errorCode);
		builder.append(", mPushType=" + this.pushType);
		builder.append(", mType=" + this.type);
		builder.append(", mSubType=" + this.subType);
		builder.append(", mMsgId=" + this.msgId);
		builder.append(", mTime=" + this.time);
		builder.append(", mUiProcess=" + this.uiProcess);
		builder.append(", ");
		return builder.toString();
	}
}
