/*
 * Decides whether a slice may be sent, given an id from the manager's generator.
 */
package sg.bigo.sdk.push.upstream;

public interface SendGate {
	boolean allowSend(long timeAt, SliceInfo message);
}
