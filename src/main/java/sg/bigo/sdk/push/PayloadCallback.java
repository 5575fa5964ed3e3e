/*
 * Callback that receives a message string together with a map of string pairs.
 */
package sg.bigo.sdk.push;

import java.util.Map;

public interface PayloadCallback {
	void onData(String message, Map<String, String> cmd);
}
