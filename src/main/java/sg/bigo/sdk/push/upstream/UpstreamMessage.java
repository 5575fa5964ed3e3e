/*
 * Fields of an upstream message from which slices, map keys and results are built.
 */
package sg.bigo.sdk.push.upstream;

public interface UpstreamMessage {
	int getPushType();
	int getType();
	int getSubType();
	boolean isUiProcess();
	long getMsgId();
	int getFlag();
	String getContent();
	String getExtra();
	long getTime();
}
