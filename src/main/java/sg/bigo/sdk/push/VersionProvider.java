/*
 * Supplies a version string; PushServer.init passes the provider on to WebSocketTokenSync.
 */
package sg.bigo.sdk.push;

public interface VersionProvider {
	String getVersion();
}
