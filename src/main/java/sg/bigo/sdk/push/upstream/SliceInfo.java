/*
 * One slice of an upstream message: the message fields plus its index and total slice count.
 */
package sg.bigo.sdk.push.upstream;

public interface SliceInfo extends UpstreamMessage {
	int getTotal();
	int getIndex();
}
