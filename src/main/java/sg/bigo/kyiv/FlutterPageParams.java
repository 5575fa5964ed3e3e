/*
 * Describes a page to open: its url, behavior and two argument payloads.
 */
package sg.bigo.kyiv;

import java.io.Serializable;
import java.util.HashMap;

public interface FlutterPageParams {
	int getBehavior();

	String getFlutterUrl();

	Serializable getPrepareParams();

	HashMap getFlutterParams();
}
