/*
 * Holds a route call with its arguments; result starts null and handled starts false.
 */
package sg.bigo.kyiv;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class PendingCall {
	public String route;
	public Map arguments;
	public MethodChannel.Result result;
	public boolean handled = false;

	PendingCall(String route, Map arguments) {
		this.route = route;
		this.arguments = arguments;
		result = null;
	}
}
